/*
 * Encodes and decodes a response holding a header, a string, two boolean flags and two long
 * values. Every length, save and load method handles the fields in the same fixed order (header,
 * reserved, agreementYN, agreementDate, agreementForNightYN, agreementForNightDate), after an
 * optional message identifier. GetMaxLength gives an upper bound used to allocate the array in
 * Save(), which is then trimmed to the bytes written. Load fills the public fields in place and
 * overwrites any earlier values.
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

public class AnsRegisterPushClientV2 implements IMessage
{
    /**
     * Leading identifier, written unless the sub-message flag is set and checked on load.
     */
    public final static int nMsgID = 15163034;
    public AnsHeader header = new AnsHeader();
    /**
     * Written and read through the Serializer string helpers, which all receive the same second
     * argument.
     */
    public String reserved;
    public boolean agreementYN;
    /**
     * Stored as a raw long; no unit or conversion is applied in this class.
     */
    public long agreementDate;
    public boolean agreementForNightYN;
    public long agreementForNightDate;
    /**
     * Starts false; when true the identifier is omitted from length, save and load alike.
     */
    private boolean bSubMessageFlag;
    
    public AnsRegisterPushClientV2()
    {
        bSubMessageFlag =false;

    }

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsRegisterPushClientV2";
    }

    /**
     * Exact size: identifier if present, header, string, then each boolean and long in write
     * order.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(15163034);
        }
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(reserved, "");
        nLength += Serializer.GetBooleanLength(agreementYN);
        nLength += Serializer.GetLongLength(agreementDate);
        nLength += Serializer.GetBooleanLength(agreementForNightYN);
        nLength += Serializer.GetLongLength(agreementForNightDate);
        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(15163034);
        }
        nLength += Serializer.GetMessageLength(header);
        // The only difference from GetLength: the string uses its maximum-length form, so this
        // total is a bound for allocating the output array.
        nLength += Serializer.GetStringMaxLength(reserved, "");
        nLength += Serializer.GetBooleanLength(agreementYN);
        nLength += Serializer.GetLongLength(agreementDate);
        nLength += Serializer.GetBooleanLength(agreementForNightYN);
        nLength += Serializer.GetLongLength(agreementForNightDate);
        return nLength;
    }

    public void Save(OutputStream Stream) throws java.io.IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag)
        {
            SaveStream.writeInt(15163034);
        }
        Serializer.SaveMessage(SaveStream, header);
        // Field order here must match Load and both length methods, since the format has no field
        // tags.
        Serializer.SaveString(SaveStream, reserved, "");
        Serializer.SaveBoolean(SaveStream, agreementYN);
        Serializer.SaveLong(SaveStream, agreementDate);
        Serializer.SaveBoolean(SaveStream, agreementForNightYN);
        Serializer.SaveLong(SaveStream, agreementForNightDate);
        return;
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag)
        {
            SaveStream.putInt(15163034);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveString(SaveStream, reserved, "");
        Serializer.SaveBoolean(SaveStream, agreementYN);
        Serializer.SaveLong(SaveStream, agreementDate);
        Serializer.SaveBoolean(SaveStream, agreementForNightYN);
        Serializer.SaveLong(SaveStream, agreementForNightDate);
        // The string may take less than its maximum, so the array is cut to the real written
        // length.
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
            if(15163034 != nTempMsgID)
                throw new XDRException("AnsRegisterPushClientV2.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        // Reassigns reserved with whatever LoadString returns, replacing the earlier value.
        reserved = Serializer.LoadString(LoadStream, "");
        agreementYN = Serializer.LoadBoolean(LoadStream);
        agreementDate = Serializer.LoadLong(LoadStream);
        agreementForNightYN = Serializer.LoadBoolean(LoadStream);
        agreementForNightDate = Serializer.LoadLong(LoadStream);
    }

    public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException
    {
        // Offsets must fall inside the array; an empty array is always rejected.
        if(offset >= Stream.length || offset < 0)
            throw new XDRException("AnsRegisterPushClientV2.Load() - Invalid value of offset");
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(offset);
        if(!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if(15163034 != nTempMsgID)
                throw new XDRException("AnsRegisterPushClientV2.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        reserved = Serializer.LoadString(LoadStream, "");
        agreementYN = Serializer.LoadBoolean(LoadStream);
        agreementDate = Serializer.LoadLong(LoadStream);
        agreementForNightYN = Serializer.LoadBoolean(LoadStream);
        agreementForNightDate = Serializer.LoadLong(LoadStream);
        // Bytes read from the offset, e.g. offset 0 and final position 30 give 30.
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
