/*
 * Converts a response made of a header, a list of long values and a map from long keys to int
 * values into a binary form and back, through streams or byte arrays. Each write emits an optional
 * int message id, the header, the list size followed by each Long, then the map size followed by
 * key and value pairs. Each load reads back that same sequence. Element types are checked only
 * when sizing or saving, so a wrong type put into either raw collection surfaces as an
 * XDRException from those calls. Save() calls GetMaxLength to size its buffer before writing, and
 * both Load methods replace the collections' contents rather than adding to them.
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

public class AnsGetCurrentGameNo implements IMessage
{

    /**
     * Hard-coded again in GetID, the length sums, both Save methods and both Load checks; all
     * copies must stay equal.
     */
    public static final int nMsgID = 30620922;
    public AnsHeader header;
    /**
     * Raw Vector expected to hold only Long; order is kept on the wire, and duplicates are written
     * and read back as separate entries.
     */
    public Vector memberNoList;
    /**
     * Raw HashMap expected to map Long to Integer; it iterates in hash order, so pairs are written
     * in no fixed order and a reader must not rely on one.
     */
    public HashMap currentGameNoMap;
    /**
     * When true, no id int is counted, written or read, so both ends of a payload must use the
     * same setting.
     */
    private boolean bSubMessageFlag;
    
    public AnsGetCurrentGameNo()
    {
    	header = new AnsHeader();
        memberNoList = new Vector();
        currentGameNoMap = new HashMap();
        bSubMessageFlag = false;
    }

    public int GetID()
    {
        return 30620922;
    }

    public String GetName()
    {
        return "AnsGetCurrentGameNo";
    }

    public int GetLength()
        throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(30620922);
        nLength += Serializer.GetMessageLength(header);
        // element count
        nLength += 4;
        // Each element adds its long length; a null or non-Long element fails the instanceof test
        // and aborts the whole size computation.
        for(int i = 0; i < memberNoList.size(); i++)
        {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long)
                nLength += Serializer.GetLongLength((Long)obj);
            else
                throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
        }

        // entry count
        nLength += 4;
        // Keys are copied into a Vector so they can be walked by index, and each value is then
        // looked up by key; a key mapped to null fails the Integer test.
        Vector vecKeys_currentGameNoMap = new Vector(currentGameNoMap.keySet());
        for(int i = 0; i < vecKeys_currentGameNoMap.size(); i++)
        {
            Object objKey = vecKeys_currentGameNoMap.elementAt(i);
            Object objValue = currentGameNoMap.get(objKey);
            if(objKey instanceof Long)
                nLength += Serializer.GetLongLength((Long)objKey);
            else
                throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid key type. Key must be Long.");
            if(objValue instanceof Integer)
                nLength += Serializer.GetIntLength((Integer)objValue);
            else
                throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid value type. Value must be Integer.");
        }

        // Example with the flag set, two list entries and one map entry: header length + 4 + two
        // long lengths + 4 + one long length + one int length.
        return nLength;
    }

    /**
     * Repeats GetLength's sum part for part; Save() sizes its array from this, so any part added
     * to the save order must be added here too.
     */
    public int GetMaxLength()
        throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag)
            nLength += Serializer.GetIntLength(30620922);
        nLength += Serializer.GetMessageLength(header);
        nLength += 4;
        for(int i = 0; i < memberNoList.size(); i++)
        {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long)
                nLength += Serializer.GetLongLength((Long)obj);
            else
                throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
        }

        nLength += 4;
        Vector vecKeys_currentGameNoMap = new Vector(currentGameNoMap.keySet());
        for(int i = 0; i < vecKeys_currentGameNoMap.size(); i++)
        {
            Object objKey = vecKeys_currentGameNoMap.elementAt(i);
            Object objValue = currentGameNoMap.get(objKey);
            if(objKey instanceof Long)
                nLength += Serializer.GetLongLength((Long)objKey);
            else
                throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid key type. Key must be Long.");
            if(objValue instanceof Integer)
                nLength += Serializer.GetIntLength((Integer)objValue);
            else
                throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid value type. Value must be Integer.");
        }

        return nLength;
    }

    public void Save(OutputStream Stream)
        throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag)
            SaveStream.writeInt(30620922);
        Serializer.SaveMessage(SaveStream, header);
        // The count comes from the same list the loop then walks, so count and elements agree only
        // if nothing changes the Vector during the call.
        Serializer.SaveInt(SaveStream, memberNoList.size());
        for(int i = 0; i < memberNoList.size(); i++)
        {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long)
                Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
            else
                throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
        }

        // A fresh key snapshot is taken for saving, and its size is written first so the reader
        // knows how many key and value pairs follow.
        Vector vecKeys_currentGameNoMap = new Vector(currentGameNoMap.keySet());
        Serializer.SaveInt(SaveStream, vecKeys_currentGameNoMap.size());
        for(int i = 0; i < vecKeys_currentGameNoMap.size(); i++)
        {
            Object objKey = vecKeys_currentGameNoMap.elementAt(i);
            Object objValue = currentGameNoMap.get(objKey);
            if(objKey instanceof Long)
                Serializer.SaveLong(SaveStream, ((Long)objKey).longValue());
            else
                throw new XDRException("AnsGetCurrentGameNo.Save() - Invalid key type. Key must be Long.");
            if(objValue instanceof Integer)
                Serializer.SaveInt(SaveStream, ((Integer)objValue).intValue());
            else
                throw new XDRException("AnsGetCurrentGameNo.Save() - Invalid value type. Value must be Integer.");
        }

    }

    public byte[] Save()
        throws IOException, XDRException
    {
        // Sized from the current contents, so the list and map must not grow between this call and
        // the writes below, or the writes can overflow the buffer.
        byte Stream[] = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag)
            SaveStream.putInt(30620922);
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, memberNoList.size());
        for(int i = 0; i < memberNoList.size(); i++)
        {
            Object obj = memberNoList.elementAt(i);
            if(obj instanceof Long)
                Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
            else
                throw new XDRException("AnsGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
        }

        Vector vecKeys_currentGameNoMap = new Vector(currentGameNoMap.keySet());
        Serializer.SaveInt(SaveStream, vecKeys_currentGameNoMap.size());
        for(int i = 0; i < vecKeys_currentGameNoMap.size(); i++)
        {
            Object objKey = vecKeys_currentGameNoMap.elementAt(i);
            Object objValue = currentGameNoMap.get(objKey);
            if(objKey instanceof Long)
                Serializer.SaveLong(SaveStream, ((Long)objKey).longValue());
            else
                throw new XDRException("AnsGetCurrentGameNo.Save() - Invalid key type. Key must be Long.");
            if(objValue instanceof Integer)
                Serializer.SaveInt(SaveStream, ((Integer)objValue).intValue());
            else
                throw new XDRException("AnsGetCurrentGameNo.Save() - Invalid value type. Value must be Integer.");
        }

        // trim the buffer to the bytes actually written
        if(SaveStream.position() != Stream.length)
        {
            // Keeps only the written prefix when fewer bytes went out than were reserved;
            // otherwise the full array is returned.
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
            if(30620922 != nTempMsgID)
                throw new XDRException("AnsGetCurrentGameNo.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        // Cleared before reading so a reused instance ends with only the loaded elements, not
        // earlier ones plus new ones.
        memberNoList.clear();
        // A count of zero or less reads no elements and leaves the list empty.
        int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0; i < memberNoList_ItemCount; i++)
        {
            Long Item = new Long(Serializer.LoadLong(LoadStream));
            memberNoList.addElement(Item);
        }

        // The map is likewise emptied first, so keys from a previous load cannot survive into this
        // one.
        currentGameNoMap.clear();
        int currentGameNoMap_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0; i < currentGameNoMap_ItemCount; i++)
        {
            Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
            Integer ValueItem = new Integer(Serializer.LoadInt(LoadStream));
            // A key that appears twice replaces the earlier value, so the map can end with fewer
            // entries than the count read.
            currentGameNoMap.put(KeyItem, ValueItem);
        }

    }

    public int Load(byte Stream[], int offset)
        throws IOException, XDRException
    {
        // An offset of zero on an empty array, or any offset equal to the length, is rejected
        // before any bytes are read.
        if(offset >= Stream.length || offset < 0)
            throw new XDRException("AnsGetCurrentGameNo.Load() - Invalid value of offset");
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);
        if(!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if(30620922 != nTempMsgID)
                throw new XDRException("AnsGetCurrentGameNo.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        memberNoList.clear();
        int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0; i < memberNoList_ItemCount; i++)
        {
            Long Item = new Long(Serializer.LoadLong(LoadStream));
            memberNoList.addElement(Item);
        }

        currentGameNoMap.clear();
        int currentGameNoMap_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0; i < currentGameNoMap_ItemCount; i++)
        {
            Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
            Integer ValueItem = new Integer(Serializer.LoadInt(LoadStream));
            currentGameNoMap.put(KeyItem, ValueItem);
        }

        // Returns bytes consumed from offset; for instance, with the flag clear, two list items
        // and no map entries, that is the id int, the header, two count ints and two longs.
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
