/*
 * Serializes a response that consists only of a header. The length methods report the size, the
 * Save methods write an optional message identifier and then the header, and the Load methods read
 * that layout back into the header field after checking the identifier. When the sub-message flag
 * is set, the identifier is dropped from every path.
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

public class AnsRejectGameMate implements IMessage
{
    /**
     * Both Load methods compare the first int read against this value.
     */
    public final static int nMsgID = 174193738;
    public AnsHeader header = new AnsHeader();
    /**
     * Defaults to false. Writer and reader must agree on it, or the header is read from the wrong
     * position.
     */
    private boolean bSubMessageFlag;
    
    public AnsRejectGameMate()
    {
        bSubMessageFlag =false;

    }

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsRejectGameMate";
    }

    /**
     * Same total as Save writes: the identifier when included, then the header.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(174193738);
        }
        nLength += Serializer.GetMessageLength(header);
        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(174193738);
        }
        nLength += Serializer.GetMessageLength(header);
        return nLength;
    }

    public void Save(OutputStream Stream) throws java.io.IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag)
        {
            SaveStream.writeInt(174193738);
        }
        Serializer.SaveMessage(SaveStream, header);
        return;
    }

    /**
     * Fills an array sized by GetMaxLength and returns a copy trimmed to the written bytes when
     * they differ.
     */
    public byte[] Save() throws java.io.IOException, XDRException
    {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag)
        {
            SaveStream.putInt(174193738);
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
            // A wrong identifier throws before the header is loaded.
            if(174193738 != nTempMsgID)
                throw new XDRException("AnsRejectGameMate.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
    }

    public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException
    {
        // Rejects offsets below zero or at or past the array end.
        if(offset >= Stream.length || offset < 0)
            throw new XDRException("AnsRejectGameMate.Load() - Invalid value of offset");
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(offset);
        if(!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if(174193738 != nTempMsgID)
                throw new XDRException("AnsRejectGameMate.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        // Number of bytes this message took, counted from the offset.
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
