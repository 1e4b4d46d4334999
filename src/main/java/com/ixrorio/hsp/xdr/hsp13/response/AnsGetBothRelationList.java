/*
 * Encodes and decodes a response that carries a header, a list of target member numbers and two
 * maps from member number to a byte-sized relation type, one forward and one backward. GetLength
 * and GetMaxLength add up the encoded size, and the two Save methods write the fields in a fixed
 * order. The two Load methods read them back in that same order, so any field change must be made
 * in all six together. The sub-message flag decides whether a leading message ID is written and
 * checked, and each Load clears the collections before filling them.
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
import java.util.HashMap;
import java.util.Vector;

public class AnsGetBothRelationList implements IMessage
{
    /**
     * Written first on a standalone message and compared on load; Load throws XDRException for any
     * stream whose leading int differs from this value.
     */
    public final static int nMsgID = 213339370;
    public AnsHeader header = new AnsHeader(); // Response상태에 대한 정보

    /**
     * Raw Vector; every element must be a Long or the length and save methods throw XDRException,
     * although nothing at insertion time rejects other types.
     */
    public Vector targetMemberNoList = new Vector(); // Long
    /**
     * Keys must be Long and values Byte; the length and save methods throw XDRException on any
     * other type, including a key mapped to null, since null is not an instance of Byte.
     */
    public HashMap forwardRelationTypeMap = new HashMap(); // [key=Long, value=Byte]
    public HashMap backwardRelationTypeMap = new HashMap(); // [key=Long, value=Byte]

    /**
     * When true this message is embedded inside another, so the message ID is neither counted,
     * written nor read; it starts false, meaning a standalone message.
     */
    private boolean bSubMessageFlag = false;

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsGetBothRelationList";
    }

    @Override
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        // Sums the encoded size field by field in the same order Save writes them; the ID is
        // counted only for a standalone message.
        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);

        // element count
        nLength += 4;
        // Each element adds the size Serializer reports for a long, on top of the 4 counted for
        // the element count. For example, with the ID omitted, a header of size h, two members, an
        // empty forward map and one backward entry, the total is h + 4 + 2L + 4 + 4 + (L + B),
        // where L and B are the sizes Serializer gives a long and a byte.
        for (int i = 0; i < targetMemberNoList.size(); i++)
        {
            Object obj = targetMemberNoList.elementAt(i);

            if (!(obj instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }

            nLength += Serializer.GetLongLength(((Long) obj).longValue());
        }

        // entry count
        nLength += 4;
        // Keys are copied into a Vector so the map can be walked by index; the order is the
        // HashMap's own iteration order, not a sorted one.
        Vector vecKeys_forwardRelationTypeMap = new Vector(forwardRelationTypeMap.keySet());
        for (int i = 0; i < vecKeys_forwardRelationTypeMap.size(); i++)
        {
            Object objKey = vecKeys_forwardRelationTypeMap.elementAt(i);
            // Keys come from the map itself, so a null here means the key was stored with a null
            // value, which fails the Byte check below.
            Object objValue = forwardRelationTypeMap.get(objKey);

            if (!(objKey instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid key type. Key must be Long.");
            }

            nLength += Serializer.GetLongLength(((Long) objKey).longValue());

            if (!(objValue instanceof Byte))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid value type. Value must be Byte.");
            }

            nLength += Serializer.GetByteLength(((Byte) objValue).byteValue());
        }

        // entry count
        nLength += 4;
        Vector vecKeys_backwardRelationTypeMap = new Vector(backwardRelationTypeMap.keySet());
        for (int i = 0; i < vecKeys_backwardRelationTypeMap.size(); i++)
        {
            Object objKey = vecKeys_backwardRelationTypeMap.elementAt(i);
            Object objValue = backwardRelationTypeMap.get(objKey);

            if (!(objKey instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid key type. Key must be Long.");
            }

            nLength += Serializer.GetLongLength(((Long) objKey).longValue());

            if (!(objValue instanceof Byte))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid value type. Value must be Byte.");
            }

            nLength += Serializer.GetByteLength(((Byte) objValue).byteValue());
        }

        return nLength;
    }

    /**
     * Computes the same sum as GetLength, with the same type checks and error messages; Save()
     * sizes its buffer from this value.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);

        // element count
        nLength += 4;
        for (int i = 0; i < targetMemberNoList.size(); i++)
        {
            Object obj = targetMemberNoList.elementAt(i);

            if (!(obj instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }

            nLength += Serializer.GetLongLength(((Long) obj).longValue());
        }

        // entry count
        nLength += 4;
        Vector vecKeys_forwardRelationTypeMap = new Vector(forwardRelationTypeMap.keySet());
        for (int i = 0; i < vecKeys_forwardRelationTypeMap.size(); i++)
        {
            Object objKey = vecKeys_forwardRelationTypeMap.elementAt(i);
            Object objValue = forwardRelationTypeMap.get(objKey);

            if (!(objKey instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid key type. Key must be Long.");
            }

            nLength += Serializer.GetLongLength(((Long) objKey).longValue());

            if (!(objValue instanceof Byte))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid value type. Value must be Byte.");
            }

            nLength += Serializer.GetByteLength(((Byte) objValue).byteValue());
        }

        // entry count
        nLength += 4;
        Vector vecKeys_backwardRelationTypeMap = new Vector(backwardRelationTypeMap.keySet());
        for (int i = 0; i < vecKeys_backwardRelationTypeMap.size(); i++)
        {
            Object objKey = vecKeys_backwardRelationTypeMap.elementAt(i);
            Object objValue = backwardRelationTypeMap.get(objKey);

            if (!(objKey instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid key type. Key must be Long.");
            }

            nLength += Serializer.GetLongLength(((Long) objKey).longValue());

            if (!(objValue instanceof Byte))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid value type. Value must be Byte.");
            }

            nLength += Serializer.GetByteLength(((Byte) objValue).byteValue());
        }

        return nLength;
    }

    @Override
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        // Wraps the caller's stream without closing it; bytes go straight through, so if a type
        // check fails midway the bytes already written stay in the stream.
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if (!bSubMessageFlag)
        {
            // Written directly as a big-endian int by DataOutputStream, which is what Load's
            // readInt expects.
            SaveStream.writeInt(nMsgID);
        }

        // The header goes before the collections, matching the order GetLength counts and Load
        // reads.
        Serializer.SaveMessage(SaveStream, header);

        // Each collection is written as its size followed by its items, which tells Load how many
        // items to read back.
        Serializer.SaveInt(SaveStream, targetMemberNoList.size());
        for (int i = 0; i < targetMemberNoList.size(); i++)
        {
            Object obj = targetMemberNoList.elementAt(i);

            if (!(obj instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }

            Serializer.SaveLong(SaveStream, ((Long) obj).longValue());
        }

        // The entry count is taken from the key snapshot, so it equals the number of pairs the
        // loop writes.
        Vector vecKeys_forwardRelationTypeMap = new Vector(forwardRelationTypeMap.keySet());
        Serializer.SaveInt(SaveStream, vecKeys_forwardRelationTypeMap.size());
        for (int i = 0; i < vecKeys_forwardRelationTypeMap.size(); i++)
        {
            Object objKey = vecKeys_forwardRelationTypeMap.elementAt(i);
            Object objValue = forwardRelationTypeMap.get(objKey);

            if (!(objKey instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid key type. Key must be Long.");
            }

            Serializer.SaveLong(SaveStream, ((Long) objKey).longValue());

            if (!(objValue instanceof Byte))
            {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid value type. Value must be Byte.");
            }

            Serializer.SaveByte(SaveStream, ((Byte) objValue).byteValue());
        }

        Vector vecKeys_backwardRelationTypeMap = new Vector(backwardRelationTypeMap.keySet());
        Serializer.SaveInt(SaveStream, vecKeys_backwardRelationTypeMap.size());
        for (int i = 0; i < vecKeys_backwardRelationTypeMap.size(); i++)
        {
            Object objKey = vecKeys_backwardRelationTypeMap.elementAt(i);
            Object objValue = backwardRelationTypeMap.get(objKey);

            if (!(objKey instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid key type. Key must be Long.");
            }

            Serializer.SaveLong(SaveStream, ((Long) objKey).longValue());

            if (!(objValue instanceof Byte))
            {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid value type. Value must be Byte.");
            }

            Serializer.SaveByte(SaveStream, ((Byte) objValue).byteValue());
        }
    }

    @Override
    public byte[] Save() throws IOException, XDRException
    {
        // GetMaxLength runs every type check before a single byte is written, so a bad element
        // throws XDRException here rather than midway; a ByteBuffer put past its limit throws
        // BufferOverflowException, so the size must cover all fields.
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if (!bSubMessageFlag)
        {
            SaveStream.putInt(nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);

        Serializer.SaveInt(SaveStream, targetMemberNoList.size());
        for (int i = 0; i < targetMemberNoList.size(); i++)
        {
            Object obj = targetMemberNoList.elementAt(i);

            if (!(obj instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.GetLength() - Invalid element type. Element type must be Long.");
            }

            Serializer.SaveLong(SaveStream, ((Long) obj).longValue());
        }

        Vector vecKeys_forwardRelationTypeMap = new Vector(forwardRelationTypeMap.keySet());
        Serializer.SaveInt(SaveStream, vecKeys_forwardRelationTypeMap.size());
        for (int i = 0; i < vecKeys_forwardRelationTypeMap.size(); i++)
        {
            Object objKey = vecKeys_forwardRelationTypeMap.elementAt(i);
            Object objValue = forwardRelationTypeMap.get(objKey);

            if (!(objKey instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid key type. Key must be Long.");
            }

            Serializer.SaveLong(SaveStream, ((Long) objKey).longValue());

            if (!(objValue instanceof Byte))
            {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid value type. Value must be Byte.");
            }

            Serializer.SaveByte(SaveStream, ((Byte) objValue).byteValue());
        }

        Vector vecKeys_backwardRelationTypeMap = new Vector(backwardRelationTypeMap.keySet());
        Serializer.SaveInt(SaveStream, vecKeys_backwardRelationTypeMap.size());
        for (int i = 0; i < vecKeys_backwardRelationTypeMap.size(); i++)
        {
            Object objKey = vecKeys_backwardRelationTypeMap.elementAt(i);
            Object objValue = backwardRelationTypeMap.get(objKey);

            if (!(objKey instanceof Long))
            {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid key type. Key must be Long.");
            }

            Serializer.SaveLong(SaveStream, ((Long) objKey).longValue());

            if (!(objValue instanceof Byte))
            {
                throw new XDRException("AnsGetBothRelationList.Save() - Invalid value type. Value must be Byte.");
            }

            Serializer.SaveByte(SaveStream, ((Byte) objValue).byteValue());
        }

        byte[] bRet;
        // If fewer bytes were written than allocated, the result is trimmed to the written length;
        // otherwise the backing array itself is returned without a copy. For example, a 40-byte
        // buffer left at position 36 yields a new 36-byte array.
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
        // Reads from the caller's stream without closing it; readInt throws EOFException if the
        // stream ends before the ID, and a later failure leaves the fields already read in place.
        DataInputStream LoadStream = new DataInputStream(Stream);
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsGetBothRelationList.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);

        {
            // Clearing first means a reused instance holds only what this stream contains, not a
            // merge with earlier contents.
            targetMemberNoList.clear();

            // The count read here drives the loop; a count of zero or below reads no items.
            int targetMemberNoList_ItemCount = Serializer.LoadInt(LoadStream);
            for (int i = 0; i < targetMemberNoList_ItemCount; i++)
            {
                Long Item = new Long(Serializer.LoadLong(LoadStream));
                targetMemberNoList.addElement(Item);
            }
        }

        {
            forwardRelationTypeMap.clear();

            int forwardRelationTypeMap_ItemCount = Serializer.LoadInt(LoadStream);
            for (int i = 0; i < forwardRelationTypeMap_ItemCount; i++)
            {
                Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
                Byte ValueItem = new Byte(Serializer.LoadByte(LoadStream));
                // Because put replaces, a key repeated in the stream keeps only its last byte, so
                // the map can end up smaller than the count read.
                forwardRelationTypeMap.put(KeyItem, ValueItem);
            }
        }

        {
            backwardRelationTypeMap.clear();

            int backwardRelationTypeMap_ItemCount = Serializer.LoadInt(LoadStream);
            for (int i = 0; i < backwardRelationTypeMap_ItemCount; i++)
            {
                Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
                Byte ValueItem = new Byte(Serializer.LoadByte(LoadStream));
                backwardRelationTypeMap.put(KeyItem, ValueItem);
            }
        }
    }

    @Override
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
        // Rejects an offset outside 0 to length minus 1, so an empty array always throws; a valid
        // offset does not prove that enough bytes follow it.
        if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
        {
            throw new XDRException("AnsGetBothRelationList.Load() - Invalid value of offset");
        }

        // Reading starts at the given offset. Calling position through Buffer binds to the method
        // Buffer itself declares, so the compiled call does not depend on ByteBuffer's own
        // override.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);

        if (!bSubMessageFlag)
        {
            // ByteBuffer reads big-endian by default, matching DataOutputStream.writeInt, and
            // getInt throws BufferUnderflowException if fewer than four bytes remain.
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsGetBothRelationList.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);

        {
            targetMemberNoList.clear();

            int targetMemberNoList_ItemCount = Serializer.LoadInt(LoadStream);
            for (int i = 0; i < targetMemberNoList_ItemCount; i++)
            {
                Long Item = new Long(Serializer.LoadLong(LoadStream));
                targetMemberNoList.addElement(Item);
            }
        }

        {
            forwardRelationTypeMap.clear();

            int forwardRelationTypeMap_ItemCount = Serializer.LoadInt(LoadStream);
            for (int i = 0; i < forwardRelationTypeMap_ItemCount; i++)
            {
                Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
                Byte ValueItem = new Byte(Serializer.LoadByte(LoadStream));
                forwardRelationTypeMap.put(KeyItem, ValueItem);
            }
        }

        {
            backwardRelationTypeMap.clear();

            int backwardRelationTypeMap_ItemCount = Serializer.LoadInt(LoadStream);
            for (int i = 0; i < backwardRelationTypeMap_ItemCount; i++)
            {
                Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
                Byte ValueItem = new Byte(Serializer.LoadByte(LoadStream));
                backwardRelationTypeMap.put(KeyItem, ValueItem);
            }
        }

        // Returns the bytes consumed rather than the end position, so a caller can step to
        // whatever follows; starting at offset 10 and ending at position 58 returns 48.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

    /**
     * Must be set before any length, Save or Load call, and to the same value on both sides, since
     * it decides whether the first four bytes are the message ID.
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
