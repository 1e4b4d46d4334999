/*
 * Converts a response holding a header, a list of long member numbers and a map from long keys to
 * string values to and from bytes, in this order: identifier (unless the sub-message flag is set),
 * header, counted list, counted map. GetLength gives the exact encoded size and GetMaxLength the
 * capacity that Save() allocates before trimming to the bytes actually written. Save(OutputStream)
 * writes the same sequence to a caller's stream. The two Load methods walk it back into the
 * fields, one from a stream and one from a byte array at an offset, where the array form returns
 * the bytes read. The sub-message flag decides on both sides whether the leading identifier
 * exists.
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

/**
 * The fields are public and filled directly. The collections are raw, so a non-Long element or
 * key, or a non-String value, is caught only when the message is measured or saved, as an
 * XDRException.
 */
public class AnsGetPhotoUrlList implements IMessage
{
    /**
     * The leading int of a standalone message; Load compares it with what it reads and throws on a
     * mismatch.
     */
    public static final int nMsgID = 71462874;
    public AnsHeader header = new AnsHeader();
    /**
     * Must contain only Long objects; they are written in Vector index order and read back in the
     * same order.
     */
    public java.util.Vector memberNoList = new java.util.Vector();
    /**
     * Long keys map to String values. Pairs are sent in HashMap iteration order, so the order on
     * the wire can differ from the order of insertion.
     */
    public java.util.HashMap photoUrlMap = new java.util.HashMap();
    /**
     * True when this message is nested inside another, which removes the identifier from every
     * length, save and load path.
     */
    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsGetPhotoUrlList";
    }

    /**
     * Adds up exactly what Save writes: optional identifier, header, 4-byte list count, one long
     * per member number, 4-byte map count, then one long and one string per entry.
     */
    @Override
    public int GetLength() throws XDRException {
        int nLength = 0;
        //Message identifier param
        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetMessageLength(header);
        // Accounts for the int that Save writes as the list count; an empty list still costs these
        // 4 bytes.
        nLength += 4;
        //Parameter: memberNoList
        int i;
        for (i = 0; i < memberNoList.size(); i++) {
            Object obj = memberNoList.elementAt(i);
            if (!(obj instanceof Long)) {
                throw new XDRException("AnsGetPhotoUrlList.GetLength() - Invalid element type. Element type must be Long.");
            }
            Long val = (Long)obj;
            nLength += Serializer.GetLongLength(val);
        }
        // Accounts for the int map count written before the pairs.
        nLength += 4;
        //Parameter: photoUrlMap
        java.util.Vector vecKeys_photoUrlMap = new java.util.Vector(photoUrlMap.keySet());
        // Iterates over a Vector copy of the key set so the count written and the pairs visited
        // come from the same snapshot.
        for (i = 0; i < vecKeys_photoUrlMap.size(); i++) {
            Object objKey = vecKeys_photoUrlMap.elementAt(i);
            Object objValue = photoUrlMap.get(objKey);
            if (!(objKey instanceof Long)) {
                throw new XDRException("AnsGetPhotoUrlList.GetLength() - Invalid key type. Key must be Long.");
            }
            Long keyVal = (Long)objKey;
            nLength += Serializer.GetLongLength(keyVal);
            if (!(objValue instanceof String)) {
                throw new XDRException("AnsGetPhotoUrlList.GetLength() - Invalid value type. Value must be String.");
            }
            String valueVal = (String)objValue;
            // The exact string size, which is where this method differs from GetMaxLength.
            nLength += Serializer.GetStringLength(valueVal, "");
        }
        return nLength;
    }

    /**
     * Identical to GetLength except that map values are sized with GetStringMaxLength. Save()
     * relies on this figure as the size of its buffer, so every byte written must fit inside it.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        //Message identifier param
        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetMessageLength(header);
        nLength += 4;
        //Parameter: memberNoList
        int i;
        for (i = 0; i < memberNoList.size(); i++) {
            Object obj = memberNoList.elementAt(i);
            if (!(obj instanceof Long)) {
                throw new XDRException("AnsGetPhotoUrlList.GetLength() - Invalid element type. Element type must be Long.");
            }
            Long val = (Long)obj;
            nLength += Serializer.GetLongLength(val);
        }
        nLength += 4;
        //Parameter: photoUrlMap
        java.util.Vector vecKeys_photoUrlMap = new java.util.Vector(photoUrlMap.keySet());
        for (i = 0; i < vecKeys_photoUrlMap.size(); i++) {
            Object objKey = vecKeys_photoUrlMap.elementAt(i);
            Object objValue = photoUrlMap.get(objKey);
            if (!(objKey instanceof Long)) {
                throw new XDRException("AnsGetPhotoUrlList.GetLength() - Invalid key type. Key must be Long.");
            }
            Long keyVal = (Long)objKey;
            nLength += Serializer.GetLongLength(keyVal);
            if (!(objValue instanceof String)) {
                throw new XDRException("AnsGetPhotoUrlList.GetLength() - Invalid value type. Value must be String.");
            }
            String valueVal = (String)objValue;
            nLength += Serializer.GetStringMaxLength(valueVal, "");
        }
        return nLength;
    }

    
    /**
     * Streams the message to Stream in the order Load(InputStream) expects. Validation happens
     * while writing, so an invalid element throws after some bytes are already written.
     */
    @Override
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        // Wraps the caller's stream without closing it afterward.
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        //Message identifier param
        if (!bSubMessageFlag)
        {
            SaveStream.writeInt(AnsGetPhotoUrlList.nMsgID);
        }
        // The header precedes both collections on the wire.
        Serializer.SaveMessage(SaveStream, header);
        //Parameter: memberNoList
        {
            //This is start of array
            Serializer.SaveInt(SaveStream, memberNoList.size());
            int i;
            for (i = 0; i < memberNoList.size(); i++) {            
                Object obj = memberNoList.elementAt(i);
                if (!(obj instanceof Long)) {
                    throw new XDRException("AnsGetPhotoUrlList.GetLength() - Invalid element type. Element type must be Long.");
                }
                Long val = (Long)obj;
                // Each member number becomes a plain long on the wire.
                Serializer.SaveLong(SaveStream, val.longValue());
            }
        }
        //Parameter: photoUrlMap
        {
            //Serialize map type param
            java.util.Vector vecKeys_photoUrlMap = new java.util.Vector(photoUrlMap.keySet());
            //This is start of map
            Serializer.SaveInt(SaveStream, vecKeys_photoUrlMap.size());
            int i;
            // For each key, the long key is written and then its string value, the order Load
            // reads them back.
            for (i = 0; i < vecKeys_photoUrlMap.size(); i++) {
                Object objKey = vecKeys_photoUrlMap.elementAt(i);
                Object objValue = photoUrlMap.get(objKey);
                if (!(objKey instanceof Long)) {
                    throw new XDRException("AnsGetPhotoUrlList.Save() - Invalid key type. Key must be Long.");
                }
                Long keyVal = (Long)objKey;
                Serializer.SaveLong(SaveStream, keyVal.longValue());
                if (!(objValue instanceof String)) {
                    throw new XDRException("AnsGetPhotoUrlList.Save() - Invalid value type. Value must be String.");
                }
                String valueVal = (String)objValue;
                Serializer.SaveString(SaveStream, valueVal, "");
            }
        }
    }

    
    /**
     * Writes into a GetMaxLength-sized array through a ByteBuffer, then returns the written bytes
     * only.
     */
    @Override
    public byte[] Save() throws IOException, XDRException
    {
        // Capacity comes from GetMaxLength, which already checks every element's type, so type
        // errors surface before anything is written into the array.
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        //Message identifier param
        if (!bSubMessageFlag)
        {
            SaveStream.putInt(AnsGetPhotoUrlList.nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        //Parameter: memberNoList
        {
            //This is start of array
            Serializer.SaveInt(SaveStream, memberNoList.size());
            int i;
            for (i = 0; i < memberNoList.size(); i++) {            
                Object obj = memberNoList.elementAt(i);
                if (!(obj instanceof Long)) {
                    throw new XDRException("AnsGetPhotoUrlList.GetLength() - Invalid element type. Element type must be Long.");
                }
                Long val = (Long)obj;
                Serializer.SaveLong(SaveStream, val.longValue());
            }
        }
        //Parameter: photoUrlMap
        {
            //Serialize map type param
            java.util.Vector vecKeys_photoUrlMap = new java.util.Vector(photoUrlMap.keySet());
            //This is start of map
            Serializer.SaveInt(SaveStream, vecKeys_photoUrlMap.size());
            int i;
            for (i = 0; i < vecKeys_photoUrlMap.size(); i++) {
                Object objKey = vecKeys_photoUrlMap.elementAt(i);
                Object objValue = photoUrlMap.get(objKey);
                if (!(objKey instanceof Long)) {
                    throw new XDRException("AnsGetPhotoUrlList.Save() - Invalid key type. Key must be Long.");
                }
                Long keyVal = (Long)objKey;
                Serializer.SaveLong(SaveStream, keyVal.longValue());
                if (!(objValue instanceof String)) {
                    throw new XDRException("AnsGetPhotoUrlList.Save() - Invalid value type. Value must be String.");
                }
                String valueVal = (String)objValue;
                Serializer.SaveString(SaveStream, valueVal, "");
            }
        }
        byte[] retbuf;
        // If the buffer was not filled, copies the used bytes into a fresh array; for example, 50
        // allocated and 47 written gives a 47-byte result. An exact fit returns the same array
        // without copying.
        if (SaveStream.position() != Stream.length) {
            retbuf = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, retbuf, 0, SaveStream.position());
        } else {
            retbuf = Stream;
        }
        return retbuf;
    }

    /**
     * Reads a message from a stream in the layout Save writes. The member list and photo URL map
     * are cleared and refilled, and the existing header object is handed to LoadMessage.
     */
    @Override
    public void Load(InputStream Stream) throws IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);
        //Message identifier param
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            // Stops at once on a wrong identifier, before anything is read into the fields.
            if (AnsGetPhotoUrlList.nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsGetPhotoUrlList.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage(LoadStream, header);
        //Parameter: memberNoList
        memberNoList.clear();
        {
            //This is start of array
            int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
            int i;
            // Runs for the count read from the input; a count of zero or less adds nothing.
            for (i = 0; i < memberNoList_ItemCount; i++) {
                Object Item;
                Item = new Long(Serializer.LoadLong(LoadStream));
                memberNoList.addElement(Item);
            }
        }
        //Parameter: photoUrlMap
        photoUrlMap.clear();
        {
            //This is start of map
            int photoUrlMap_ItemCount = Serializer.LoadInt(LoadStream);
            //Get key/value item from Stream
            int i;
            // Each key/value pair is put in turn, so duplicate keys in the input keep only the
            // last value read.
            for (i = 0; i < photoUrlMap_ItemCount; i++) {
                Object KeyItem;
                Object ValueItem;
                KeyItem = new Long(Serializer.LoadLong(LoadStream));
                ValueItem = Serializer.LoadString(LoadStream, "");
                photoUrlMap.put(KeyItem, ValueItem);
            }
        }
    }

    
    /**
     * Array-based load starting at offset. It returns how many bytes it used, for example 52 when
     * it starts at 8 and stops at position 60, so the caller can locate what follows.
     */
    @Override
    public int Load(byte[] Stream, int offset) throws IOException, XDRException
    {
        // An offset below zero or at or beyond the end is refused, so a zero-length array is
        // always refused.
        if(offset >= Stream.length || offset < 0){
            throw new XDRException("AnsGetPhotoUrlList.Load() - Invalid value of offset");
        }
        // The wrapped buffer reads Stream in place, and its position is set to offset so the count
        // returned at the end starts from there.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);
        //Message identifier param
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (AnsGetPhotoUrlList.nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsGetPhotoUrlList.Load() - Invalid message identifier");
            }
        }
        // The header is read right after the optional identifier, matching the save order.
        Serializer.LoadMessage(LoadStream, header);
        //Parameter: memberNoList
        memberNoList.clear();
        {
            //This is start of array
            int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
            int i;
            for (i = 0; i < memberNoList_ItemCount; i++) {
                Object Item;
                Item = new Long(Serializer.LoadLong(LoadStream));
                memberNoList.addElement(Item);
            }
        }
        //Parameter: photoUrlMap
        photoUrlMap.clear();
        {
            //This is start of map
            int photoUrlMap_ItemCount = Serializer.LoadInt(LoadStream);
            //Get key/value item from Stream
            int i;
            for (i = 0; i < photoUrlMap_ItemCount; i++) {
                Object KeyItem;
                Object ValueItem;
                KeyItem = new Long(Serializer.LoadLong(LoadStream));
                ValueItem = Serializer.LoadString(LoadStream, "");
                photoUrlMap.put(KeyItem, ValueItem);
            }
        }
        //Calculate read bytes from byte buffer.
        return LoadStream.position() - offset;
    }

    /**
     * Decides whether the identifier is part of the encoding; set it the same way on the writing
     * and reading side before calling any other method.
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
