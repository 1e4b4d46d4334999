/*
 * Encodes and decodes a response made of a header and a payment result. The length methods size
 * the output, the two Save methods write one layout to a stream or to a new array, and the two
 * Load methods read it back into the public fields. Unless the sub-message flag is set, the layout
 * starts with the message identifier, which Load checks before reading any field.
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

public class AnsRedemption implements IMessage
{
    /**
     * Written first on save and compared on load, so both ends must use the same value.
     */
    public final static int nMsgID = 113532458;
    public AnsHeader header = new AnsHeader();
    public PaymentResult paymentResult = new PaymentResult();
    
    /**
     * False after construction. When true, every length, save and load path skips the leading
     * identifier, so writer and reader must use the same setting.
     */
    private boolean bSubMessageFlag;
    
    public AnsRedemption()
    {
        bSubMessageFlag =false;

    }

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsRedemption";
    }

    public int GetLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(113532458);
        }
        // Nested parts are counted in the same order that Save writes them and Load reads them; a
        // change to one method must be made in all of them.
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(paymentResult);
        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(113532458);
        }
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(paymentResult);
        return nLength;
    }

    public void Save(OutputStream Stream) throws java.io.IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag)
        {
            SaveStream.writeInt(113532458);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveMessage(SaveStream, paymentResult);
        return;
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {
        // The array is sized from GetMaxLength and then cut down below to the bytes actually
        // written, so callers get no trailing unused bytes.
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag)
        {
            SaveStream.putInt(113532458);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveMessage(SaveStream, paymentResult);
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
            // A mismatch stops the load before header or paymentResult is changed.
            if(113532458 != nTempMsgID)
                throw new XDRException("AnsRedemption.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        Serializer.LoadMessage(LoadStream, paymentResult);
    }

    public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException
    {
        // Offsets must lie in 0..length-1, so an empty array always fails here.
        if(offset >= Stream.length || offset < 0)
            throw new XDRException("AnsRedemption.Load() - Invalid value of offset");
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(offset);
        if(!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if(113532458 != nTempMsgID)
                throw new XDRException("AnsRedemption.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        Serializer.LoadMessage(LoadStream, paymentResult);
        // Bytes consumed, e.g. offset 8 and final position 40 give 32, so a caller can step to the
        // data that follows.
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
