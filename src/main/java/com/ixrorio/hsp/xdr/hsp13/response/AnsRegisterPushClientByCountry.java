/*
 * Serializes a response carrying only a header. GetLength and GetMaxLength report the size, Save
 * writes an optional message identifier and then the header to a stream or a new byte array, and
 * Load reads that layout back and rejects data whose identifier differs. When the sub-message flag
 * is set, the identifier is left out everywhere.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;
import com.ixrorio.hsp.xdr.serverpush.AnsHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AnsRegisterPushClientByCountry implements IMessage
{
    /**
     * Compared against the first int read by both Load methods.
     */
    public final static int nMsgID = 140744074;
    public AnsHeader header = new AnsHeader();
    /**
     * Controls whether the identifier is written, counted and expected; it defaults to false.
     */
    private boolean bSubMessageFlag;
    
    public AnsRegisterPushClientByCountry()
    {
        bSubMessageFlag =false;

    }

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsRegisterPushClientByCountry";
    }

    /**
     * Identifier length plus header length, in the order Save writes them.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(140744074);
        }
        nLength += Serializer.GetMessageLength(header);
        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(140744074);
        }
        nLength += Serializer.GetMessageLength(header);
        return nLength;
    }

    public void Save(OutputStream Stream) throws java.io.IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag)
        {
            SaveStream.writeInt(140744074);
        }
        Serializer.SaveMessage(SaveStream, header);
        return;
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {
        // The array is allocated at the reported maximum; the copy below returns exactly the
        // written bytes if the header wrote fewer.
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag)
        {
            SaveStream.putInt(140744074);
        }
        Serializer.SaveMessage(SaveStream, header);
        if(SaveStream.position() != Stream.length)
        {
            byte[] Temp = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, Temp, 0, SaveStream.position());
            Stream = Temp;
        }
        return Stream;
    }

    public void Load(InputStream Stream) throws java.io.IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if(!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            // Guards against reading some other message's bytes as this header.
            if(140744074 != nTempMsgID)
                throw new XDRException("AnsRegisterPushClientByCountry.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
    }

    public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException
    {
        // Negative offsets, offsets at or beyond the end, and empty arrays are rejected.
        if(offset >= Stream.length || offset < 0)
            throw new XDRException("AnsRegisterPushClientByCountry.Load() - Invalid value of offset");
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(offset);
        if(!bSubMessageFlag)
        {
            // getInt throws BufferUnderflowException when fewer than four bytes remain after the
            // offset.
            int nTempMsgID = LoadStream.getInt();
            if(140744074 != nTempMsgID)
                throw new XDRException("AnsRegisterPushClientByCountry.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        // Returns the consumed byte count so several messages in one array can be read one after
        // another.
        return LoadStream.position() - offset;
    }

    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
}
