/*
 * Turns a response holding a header and three long balance values into bytes and back, through
 * either streams or byte arrays. Every save and load uses one fixed order: an optional int message
 * id, the header via Serializer, then the free, paid and total balances. The sub-message flag is
 * read by every length, save and load method and decides whether the id is present, so the writer
 * and reader of one payload need the same setting. The byte-array Save sizes its buffer from
 * GetMaxLength before writing, and the offset Load returns how many bytes it consumed.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;
import com.ixrorio.hsp.xdr.serverpush.AnsHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsGetCoinBalance implements IMessage
{

    /**
     * The same value is also written as a literal in GetID, both length sums, both Save methods
     * and both Load checks, so all copies must change together.
     */
    public static final int nMsgID = 220560106;
    public long freeCoinBalance;
    public long paidCoinBalance;
    public long totalCoinBalance;
    public AnsHeader header;
    /**
     * When true, the id int is neither counted, written nor read; the constructor starts it false.
     */
    private boolean bSubMessageFlag;
    
    public AnsGetCoinBalance()
    {
    	// Built here so Load can fill this instance in place and the length and save methods never
    	// see a null header.
    	header = new AnsHeader();
        bSubMessageFlag = false;
    }

    public int GetID()
    {
        return 220560106;
    }

    public String GetName()
    {
        return "AnsGetCoinBalance";
    }

    public int GetLength()
        throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(220560106);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(freeCoinBalance);
        nLength += Serializer.GetLongLength(paidCoinBalance);
        nLength += Serializer.GetLongLength(totalCoinBalance);
        return nLength;
    }

    /**
     * Sums the same parts as GetLength; Save() sizes its array from this, so it must cover every
     * part Save writes.
     */
    public int GetMaxLength()
        throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(220560106);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(freeCoinBalance);
        nLength += Serializer.GetLongLength(paidCoinBalance);
        nLength += Serializer.GetLongLength(totalCoinBalance);
        return nLength;
    }

    public void Save(OutputStream Stream)
        throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag)
            SaveStream.writeInt(220560106);
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveLong(SaveStream, freeCoinBalance);
        Serializer.SaveLong(SaveStream, paidCoinBalance);
        Serializer.SaveLong(SaveStream, totalCoinBalance);
    }

    public byte[] Save()
        throws IOException, XDRException
    {
        // The array is sized before any write, and wrap gives a big-endian buffer at position 0,
        // so the id bytes match the DataOutputStream form.
        byte Stream[] = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag)
            SaveStream.putInt(220560106);
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveLong(SaveStream, freeCoinBalance);
        Serializer.SaveLong(SaveStream, paidCoinBalance);
        Serializer.SaveLong(SaveStream, totalCoinBalance);
        // trim the buffer to the bytes actually written
        if(SaveStream.position() != Stream.length)
        {
            byte temp[] = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, temp, 0, SaveStream.position());
            Stream = temp;
        }
        return Stream;
    }

    public void Load(InputStream Stream)
        throws IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if(!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            // With the flag clear, a wrong leading int stops the load before the header or any
            // balance is changed.
            if(220560106 != nTempMsgID)
                throw new XDRException("AnsGetCoinBalance.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        freeCoinBalance = Serializer.LoadLong(LoadStream);
        paidCoinBalance = Serializer.LoadLong(LoadStream);
        totalCoinBalance = Serializer.LoadLong(LoadStream);
    }

    public int Load(byte Stream[], int offset)
        throws IOException, XDRException
    {
        // Rejects a negative offset and any offset at or beyond the end, so an empty array always
        // fails.
        if(offset >= Stream.length || offset < 0)
            throw new XDRException("AnsGetCoinBalance.Load() - Invalid value of offset");
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);
        if(!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if(220560106 != nTempMsgID)
                throw new XDRException("AnsGetCoinBalance.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        freeCoinBalance = Serializer.LoadLong(LoadStream);
        paidCoinBalance = Serializer.LoadLong(LoadStream);
        totalCoinBalance = Serializer.LoadLong(LoadStream);
        // Returns bytes consumed, not the end position: starting at offset 10 and ending at 50
        // gives 40.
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
