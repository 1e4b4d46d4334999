/*
 * Encodes and decodes a response carrying a header and three long balances named free, paid and
 * total. The length methods sum the sizes of the ID, header and the three longs, and the Save
 * methods write them in that order. The Load methods read them back in the same order, checking
 * the message ID unless the sub-message flag is set. The total is carried as sent and is not
 * computed from the other two here.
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

public class AnsGetCachedCoinBalance implements IMessage
{
    /**
     * Compared against the leading int on load; any other value makes Load throw XDRException.
     */
    public final static int nMsgID = 112424650;
    public AnsHeader header = new AnsHeader(); // Response상태에 대한 정보

    public long freeCoinBalance;
    public long paidCoinBalance;
    public long totalCoinBalance;

    /**
     * When true the message ID is skipped on count, write and read, for use inside another
     * message.
     */
    private boolean bSubMessageFlag = false;

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsGetCachedCoinBalance";
    }

    @Override
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);

        nLength += Serializer.GetLongLength(freeCoinBalance);

        nLength += Serializer.GetLongLength(paidCoinBalance);

        nLength += Serializer.GetLongLength(totalCoinBalance);

        return nLength;
    }

    /**
     * Computes the same sum as GetLength; Save() sizes its buffer from this value.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);

        nLength += Serializer.GetLongLength(freeCoinBalance);

        nLength += Serializer.GetLongLength(paidCoinBalance);

        nLength += Serializer.GetLongLength(totalCoinBalance);

        return nLength;
    }

    @Override
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if (!bSubMessageFlag)
        {
            SaveStream.writeInt(nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);

        Serializer.SaveLong(SaveStream, freeCoinBalance);

        Serializer.SaveLong(SaveStream, paidCoinBalance);

        Serializer.SaveLong(SaveStream, totalCoinBalance);
    }

    @Override
    public byte[] Save() throws IOException, XDRException
    {
        // The ID, when present, is put directly as a big-endian int by the ByteBuffer, matching
        // what Load's getInt expects.
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if (!bSubMessageFlag)
        {
            SaveStream.putInt(nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);

        Serializer.SaveLong(SaveStream, freeCoinBalance);

        Serializer.SaveLong(SaveStream, paidCoinBalance);

        Serializer.SaveLong(SaveStream, totalCoinBalance);

        byte[] bRet;
        // Trims only if the written bytes fall short of the allocation; otherwise the backing
        // array is returned as is.
        if (SaveStream.position() != Stream.length)
        {
            bRet = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, bRet, 0, SaveStream.position());
        }
        else
        {
            bRet = Stream;
        }

        return bRet;
    }

    @Override
    public void Load(InputStream Stream) throws IOException, XDRException
    {
        // No collections exist here, so each field is simply overwritten; if the stream ends
        // midway, fields read before the failure keep their new values.
        DataInputStream LoadStream = new DataInputStream(Stream);
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsGetCachedCoinBalance.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);

        freeCoinBalance = Serializer.LoadLong(LoadStream);

        paidCoinBalance = Serializer.LoadLong(LoadStream);

        totalCoinBalance = Serializer.LoadLong(LoadStream);
    }

    @Override
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
        // Any offset outside 0 to length minus 1 is rejected, including every offset into an empty
        // array.
        if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
        {
            throw new XDRException("AnsGetCachedCoinBalance.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);

        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsGetCachedCoinBalance.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);

        freeCoinBalance = Serializer.LoadLong(LoadStream);

        paidCoinBalance = Serializer.LoadLong(LoadStream);

        totalCoinBalance = Serializer.LoadLong(LoadStream);

        // Returns the number of bytes consumed from the offset, so the caller can advance to
        // whatever follows.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

    /**
     * Set the same way on writer and reader, since it decides whether the first four bytes are the
     * message ID.
     */
    @Override
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    @Override
    public boolean GetSubMessageFlag()
    {
        return this.bSubMessageFlag;
    }
}
