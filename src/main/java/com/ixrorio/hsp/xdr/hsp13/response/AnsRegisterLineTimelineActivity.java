/*
 * Encodes and decodes a response whose only content is a header, through the IMessage contract.
 * The length methods size the output, the two Save methods write an optional message identifier
 * followed by the header, and the two Load methods read the same layout back. The sub-message flag
 * decides whether the identifier is present in every path.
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

public class AnsRegisterLineTimelineActivity implements IMessage
{
    /**
     * Identifier placed before the header and checked on load.
     */
    public final static int nMsgID = 14483338;
    public AnsHeader header = new AnsHeader();
    /**
     * Starts false; set it to true only when the reader also expects no identifier, because the
     * identifier check would otherwise read header bytes as the identifier.
     */
    private boolean bSubMessageFlag;
    
    public AnsRegisterLineTimelineActivity()
    {
        bSubMessageFlag =false;

    }

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsRegisterLineTimelineActivity";
    }

    public int GetLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            // Counted only when the identifier is actually written, keeping this total equal to
            // what Save produces.
            nLength += Serializer.GetIntLength(14483338);
        }
        nLength += Serializer.GetMessageLength(header);
        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(14483338);
        }
        nLength += Serializer.GetMessageLength(header);
        return nLength;
    }

    public void Save(OutputStream Stream) throws java.io.IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag)
        {
            // DataOutputStream and ByteBuffer both write ints big-endian, so the stream and array
            // forms produce the same bytes.
            SaveStream.writeInt(14483338);
        }
        Serializer.SaveMessage(SaveStream, header);
        return;
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag)
        {
            SaveStream.putInt(14483338);
        }
        Serializer.SaveMessage(SaveStream, header);
        // Trims the array when fewer bytes were written than GetMaxLength reserved.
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
            // readInt throws EOFException if the stream ends before four bytes arrive.
            int nTempMsgID = LoadStream.readInt();
            if(14483338 != nTempMsgID)
                throw new XDRException("AnsRegisterLineTimelineActivity.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
    }

    public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException
    {
        // Checks the offset before wrapping, since ByteBuffer.position would throw for values past
        // the array end.
        if(offset >= Stream.length || offset < 0)
            throw new XDRException("AnsRegisterLineTimelineActivity.Load() - Invalid value of offset");
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(offset);
        if(!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if(14483338 != nTempMsgID)
                throw new XDRException("AnsRegisterLineTimelineActivity.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        // Length of this message in the array, measured from the given offset.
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
