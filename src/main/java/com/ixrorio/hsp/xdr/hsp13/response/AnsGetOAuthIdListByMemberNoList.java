/*
 * Encodes and decodes a response made of a header, a list of long member numbers and a map from
 * long keys to string values, in a fixed binary order. The order is the message identifier (left
 * out when the sub-message flag is set), the header, a 4-byte count and each list element, then a
 * 4-byte count and each key/value pair. GetLength and GetMaxLength measure that layout without
 * writing it. Save(OutputStream) streams the bytes, while Save() fills an array sized by
 * GetMaxLength and trims it to what was written. Both Load methods read the same order back and
 * replace the list and map contents, so writer and reader must agree on the sub-message flag.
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
 * Callers fill the public fields before saving, and loading overwrites them. The raw collections
 * accept any object, so element types are checked only when a size is computed or the message is
 * saved.
 */
public class AnsGetOAuthIdListByMemberNoList implements IMessage
{
    /**
     * Written as the leading int of a standalone message and compared on load, so a stream holding
     * a different message is rejected.
     */
    public static final int nMsgID = 268027850;
    public AnsHeader header = new AnsHeader();
    /**
     * Must hold only Long elements; any other element makes GetLength, GetMaxLength and both Save
     * methods throw XDRException.
     */
    public java.util.Vector memberNoList = new java.util.Vector();
    /**
     * Maps Long keys to String values. Entries are written in HashMap iteration order, which need
     * not match insertion order.
     */
    public java.util.HashMap oauthIdMap = new java.util.HashMap();
    /**
     * When true, the message sits inside another one, so the identifier int is not counted,
     * written, read or checked.
     */
    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsGetOAuthIdListByMemberNoList";
    }

    /**
     * Sums the same terms that Save writes, in the same order. It rejects wrong element types just
     * as Save does, so an invalid message fails here before any byte is produced.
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
        // Four bytes for the element count that comes before the list; for example, two member
        // numbers add this 4 plus two GetLongLength terms.
        nLength += 4;
        //Parameter: memberNoList
        int i;
        for (i = 0; i < memberNoList.size(); i++) {
            Object obj = memberNoList.elementAt(i);
            if (!(obj instanceof Long)) {
                throw new XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
            }
            Long val = (Long)obj;
            nLength += Serializer.GetLongLength(val);
        }
        // Four bytes for the map's entry count, counted even when the map is empty.
        nLength += 4;
        //Parameter: oauthIdMap
        java.util.Vector vecKeys_oauthIdMap = new java.util.Vector(oauthIdMap.keySet());
        // The keys are copied into a Vector, so the loop walks a fixed sequence and looks each
        // value up by key.
        for (i = 0; i < vecKeys_oauthIdMap.size(); i++) {
            Object objKey = vecKeys_oauthIdMap.elementAt(i);
            Object objValue = oauthIdMap.get(objKey);
            if (!(objKey instanceof Long)) {
                throw new XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
            }
            Long keyVal = (Long)objKey;
            nLength += Serializer.GetLongLength(keyVal);
            if (!(objValue instanceof String)) {
                throw new XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
            }
            String valueVal = (String)objValue;
            // Uses the exact string length, the only term that differs from GetMaxLength.
            nLength += Serializer.GetStringLength(valueVal, "");
        }
        return nLength;
    }

    /**
     * Walks the fields like GetLength but sizes each map value with GetStringMaxLength. Save()
     * uses the result as the capacity of its working array, so the bytes it writes must fit within
     * this figure.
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
                throw new XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
            }
            Long val = (Long)obj;
            nLength += Serializer.GetLongLength(val);
        }
        nLength += 4;
        //Parameter: oauthIdMap
        java.util.Vector vecKeys_oauthIdMap = new java.util.Vector(oauthIdMap.keySet());
        for (i = 0; i < vecKeys_oauthIdMap.size(); i++) {
            Object objKey = vecKeys_oauthIdMap.elementAt(i);
            Object objValue = oauthIdMap.get(objKey);
            if (!(objKey instanceof Long)) {
                throw new XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
            }
            Long keyVal = (Long)objKey;
            nLength += Serializer.GetLongLength(keyVal);
            if (!(objValue instanceof String)) {
                throw new XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
            }
            String valueVal = (String)objValue;
            nLength += Serializer.GetStringMaxLength(valueVal, "");
        }
        return nLength;
    }

    
    /**
     * Writes straight to the caller's stream in the layout that GetLength measures. A bad type
     * found in a later element throws after earlier bytes are already on the stream, leaving
     * partial output.
     */
    @Override
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        // The DataOutputStream wrapper is not closed, so the caller's stream stays open.
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        //Message identifier param
        if (!bSubMessageFlag)
        {
            SaveStream.writeInt(AnsGetOAuthIdListByMemberNoList.nMsgID);
        }
        // The header goes before the list and map, matching where both Load methods read it.
        Serializer.SaveMessage(SaveStream, header);
        //Parameter: memberNoList
        {
            //This is start of array
            Serializer.SaveInt(SaveStream, memberNoList.size());
            int i;
            for (i = 0; i < memberNoList.size(); i++) {            
                Object obj = memberNoList.elementAt(i);
                if (!(obj instanceof Long)) {
                    throw new XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
                }
                Long val = (Long)obj;
                // Each element goes out as a primitive long unboxed from its Long wrapper.
                Serializer.SaveLong(SaveStream, val.longValue());
            }
        }
        //Parameter: oauthIdMap
        {
            //Serialize map type param
            java.util.Vector vecKeys_oauthIdMap = new java.util.Vector(oauthIdMap.keySet());
            //This is start of map
            Serializer.SaveInt(SaveStream, vecKeys_oauthIdMap.size());
            int i;
            // Each pair is written key first, then value, the order both Load methods read them
            // in.
            for (i = 0; i < vecKeys_oauthIdMap.size(); i++) {
                Object objKey = vecKeys_oauthIdMap.elementAt(i);
                Object objValue = oauthIdMap.get(objKey);
                if (!(objKey instanceof Long)) {
                    throw new XDRException("AnsGetOAuthIdListByMemberNoList.Save() - Invalid key type. Key must be Long.");
                }
                Long keyVal = (Long)objKey;
                Serializer.SaveLong(SaveStream, keyVal.longValue());
                if (!(objValue instanceof String)) {
                    throw new XDRException("AnsGetOAuthIdListByMemberNoList.Save() - Invalid value type. Value must be String.");
                }
                String valueVal = (String)objValue;
                Serializer.SaveString(SaveStream, valueVal, "");
            }
        }
    }

    
    /**
     * Builds the encoding in memory: it allocates GetMaxLength bytes, writes the same layout as
     * the stream version, then returns only the used prefix.
     */
    @Override
    public byte[] Save() throws IOException, XDRException
    {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        //Message identifier param
        if (!bSubMessageFlag)
        {
            SaveStream.putInt(AnsGetOAuthIdListByMemberNoList.nMsgID);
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
                    throw new XDRException("AnsGetOAuthIdListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
                }
                Long val = (Long)obj;
                Serializer.SaveLong(SaveStream, val.longValue());
            }
        }
        //Parameter: oauthIdMap
        {
            //Serialize map type param
            java.util.Vector vecKeys_oauthIdMap = new java.util.Vector(oauthIdMap.keySet());
            //This is start of map
            Serializer.SaveInt(SaveStream, vecKeys_oauthIdMap.size());
            int i;
            for (i = 0; i < vecKeys_oauthIdMap.size(); i++) {
                Object objKey = vecKeys_oauthIdMap.elementAt(i);
                Object objValue = oauthIdMap.get(objKey);
                if (!(objKey instanceof Long)) {
                    throw new XDRException("AnsGetOAuthIdListByMemberNoList.Save() - Invalid key type. Key must be Long.");
                }
                Long keyVal = (Long)objKey;
                Serializer.SaveLong(SaveStream, keyVal.longValue());
                if (!(objValue instanceof String)) {
                    throw new XDRException("AnsGetOAuthIdListByMemberNoList.Save() - Invalid value type. Value must be String.");
                }
                String valueVal = (String)objValue;
                Serializer.SaveString(SaveStream, valueVal, "");
            }
        }
        byte[] retbuf;
        // Trims when fewer bytes were written than allocated. For example, a 40-byte capacity with
        // 34 bytes used returns a new 34-byte copy, while an exact fit returns the working array
        // itself.
        if (SaveStream.position() != Stream.length) {
            retbuf = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, retbuf, 0, SaveStream.position());
        } else {
            retbuf = Stream;
        }
        return retbuf;
    }

    /**
     * Reads the layout that Save(OutputStream) produces. It clears memberNoList and oauthIdMap
     * before refilling them and passes the existing header object to LoadMessage.
     */
    @Override
    public void Load(InputStream Stream) throws IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);
        //Message identifier param
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            // A wrong identifier aborts before the header or any field is touched.
            if (AnsGetOAuthIdListByMemberNoList.nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsGetOAuthIdListByMemberNoList.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage(LoadStream, header);
        //Parameter: memberNoList
        memberNoList.clear();
        {
            //This is start of array
            int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
            // The count comes from the input itself; with zero or a negative count the loop does
            // not run and the list stays empty.
            int i;
            for (i = 0; i < memberNoList_ItemCount; i++) {
                Object Item;
                Item = new Long(Serializer.LoadLong(LoadStream));
                memberNoList.addElement(Item);
            }
        }
        //Parameter: oauthIdMap
        oauthIdMap.clear();
        {
            //This is start of map
            int oauthIdMap_ItemCount = Serializer.LoadInt(LoadStream);
            //Get key/value item from Stream
            int i;
            // Entries are put one at a time, so a key repeated in the input keeps only its last
            // value and the map can end up smaller than the count read.
            for (i = 0; i < oauthIdMap_ItemCount; i++) {
                Object KeyItem;
                Object ValueItem;
                KeyItem = new Long(Serializer.LoadLong(LoadStream));
                ValueItem = Serializer.LoadString(LoadStream, "");
                oauthIdMap.put(KeyItem, ValueItem);
            }
        }
    }

    
    /**
     * Decodes like the stream version but starts at offset inside Stream. It returns the bytes
     * consumed so a caller can move on to what follows; for example, starting at 8 and ending at
     * position 60 returns 52.
     */
    @Override
    public int Load(byte[] Stream, int offset) throws IOException, XDRException
    {
        // Rejects an offset outside the array, including one equal to its length, so an empty
        // array always fails here.
        if(offset >= Stream.length || offset < 0){
            throw new XDRException("AnsGetOAuthIdListByMemberNoList.Load() - Invalid value of offset");
        }
        // The buffer shares Stream instead of copying it. Moving its position to offset makes
        // reading start there and lets the final position measure consumption.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);
        //Message identifier param
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (AnsGetOAuthIdListByMemberNoList.nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsGetOAuthIdListByMemberNoList.Load() - Invalid message identifier");
            }
        }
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
        //Parameter: oauthIdMap
        oauthIdMap.clear();
        {
            //This is start of map
            int oauthIdMap_ItemCount = Serializer.LoadInt(LoadStream);
            //Get key/value item from Stream
            int i;
            for (i = 0; i < oauthIdMap_ItemCount; i++) {
                Object KeyItem;
                Object ValueItem;
                KeyItem = new Long(Serializer.LoadLong(LoadStream));
                ValueItem = Serializer.LoadString(LoadStream, "");
                oauthIdMap.put(KeyItem, ValueItem);
            }
        }
        //Calculate read bytes from byte buffer.
        return LoadStream.position() - offset;
    }

    /**
     * Set this before any length, save or load call, since each of them checks the flag to decide
     * whether the identifier is present.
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
