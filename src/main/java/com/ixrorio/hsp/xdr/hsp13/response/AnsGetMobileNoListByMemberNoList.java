/*
 * Encodes and decodes a response message holding a header, a map from Long keys to String values
 * and a trailing reserved String, in both stream and byte-array forms. GetLength and GetMaxLength
 * walk the same fields in the same order as Save and Load, so the byte-array Save can size its
 * buffer from GetMaxLength and then trim it. The wire order is the optional message ID, the
 * header, the entry count, each key/value pair, then reserved. The sub-message flag shared by
 * every method decides whether the ID is present, so writer and reader must agree on it.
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

public class AnsGetMobileNoListByMemberNoList implements IMessage {

	/**
	 * Written first and checked first on load unless the sub-message flag is set; GetID returns
	 * the same literal, so both must change together.
	 */
	public static final int nMsgID = 164082490;
	
	public AnsHeader header = new AnsHeader();
	/**
	 * Raw map: every key must be a Long and every value a String, or the sizing and saving methods
	 * throw XDRException; a null key or value fails the same instanceof checks.
	 */
	public HashMap mobileNoMap = new HashMap();
	public String reserved;
	
	public int GetID() {
		return 164082490;
	}

	public String GetName() {
		return "AnsGetMobileNoListByMemberNoList";
	}
	
	/**
	 * When true, the message ID is left out of the length, the output and the input; both ends
	 * must use the same setting.
	 */
	private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException {
                
        int nLength = 0;                                    // 메시지 시작 
        if(!bSubMessageFlag)
        	nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header); 
        // A fixed 4 is counted for the entry count that Save writes before the pairs.
        nLength += 4;
        // Keys are copied into a Vector and walked by index; the order is HashMap iteration order,
        // so no key order is promised on the wire.
        Vector vecKeys_mobileNoMap = new Vector(this.mobileNoMap.keySet()); 
        for (int i = 0; i < vecKeys_mobileNoMap.size(); i++) {
        	Object objKey = vecKeys_mobileNoMap.elementAt(i);
        	Object objValue = this.mobileNoMap.get(objKey);
        	if (objKey instanceof Long) {
        		nLength += Serializer.GetLongLength((Long)objKey);
        	}
        	else {
	  			throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
        	}
        	if (objValue instanceof String) {
		        nLength += Serializer.GetStringLength((String)objValue,"");
        	}
        	else {
	  			throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
        	}
        }   

        nLength += Serializer.GetStringLength(this.reserved,"");
                                                    // 메시지 끝 
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException {
            
        int nLength = 0;                                    // 메시지 시작 
        if(!bSubMessageFlag)
	        nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header); 
	    nLength += 4;
        Vector vecKeys_mobileNoMap = new Vector(this.mobileNoMap.keySet()); 
        for (int i = 0; i < vecKeys_mobileNoMap.size(); i++) {
        	Object objKey = vecKeys_mobileNoMap.elementAt(i);
        	Object objValue = this.mobileNoMap.get(objKey);
        	if (objKey instanceof Long) {
		        nLength += Serializer.GetLongLength((Long)objKey);
        	}
        	else {
	  			throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
        	}
        	if (objValue instanceof String) {
		        // Unlike GetLength, each value is measured with GetStringMaxLength, giving the
		        // upper bound that the byte-array Save uses for its buffer.
		        nLength += Serializer.GetStringMaxLength((String)objValue, "");
        	}
        	else {
	  			throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
        	}
        }   

 
	    nLength += Serializer.GetStringMaxLength(this.reserved,"");
                                                    // 메시지 끝 
        return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag)
	        SaveStream.writeInt(nMsgID);
        Serializer.SaveMessage(SaveStream, header);
        Vector vecKeys_mobileNoMap = new Vector(this.mobileNoMap.keySet()); 
        // The count is taken from the same Vector snapshot the loop walks, so it matches the
        // number of pairs written.
        Serializer.SaveInt(SaveStream, vecKeys_mobileNoMap.size());  // 레코드 수 저장. 
        for (int i = 0; i < vecKeys_mobileNoMap.size(); i++) {
        	Object objKey = vecKeys_mobileNoMap.elementAt(i);
        	Object objValue = this.mobileNoMap.get(objKey);
        	if (objKey instanceof Long) {
		        Serializer.SaveLong(SaveStream, ((Long)objKey).longValue());
        	}
        	else {
	  			// Throwing here leaves the count and any earlier pairs already written to the
	  			// stream.
	  			throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid key type. Key must be Long.");
        	}
		   	if (objValue instanceof String) {
			   	Serializer.SaveString(SaveStream, ((String)objValue), "");
        	}
        	else {
	  			throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid value type. Value must be String.");
        	}
        }
		   	
	   	Serializer.SaveString(SaveStream, this.reserved, "");
	   	
		
    }
    
    public byte[] Save() throws IOException, XDRException
    {
 	  	// The buffer is sized from the upper bound; writing past it would make ByteBuffer throw
 	  	// BufferOverflowException.
 	  	byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
        if(!bSubMessageFlag)
	        SaveStream.putInt(nMsgID);
	   	Serializer.SaveMessage(SaveStream, header);
	   	Vector vecKeys_mobileNoMap = new Vector(this.mobileNoMap.keySet()); 
	   	Serializer.SaveInt(SaveStream, vecKeys_mobileNoMap.size());  // 레코드 수 저장. 
	   	for (int i = 0; i < vecKeys_mobileNoMap.size(); i++) {
		   	Object objKey = vecKeys_mobileNoMap.elementAt(i);
	   		Object objValue = this.mobileNoMap.get(objKey);
	        if (objKey instanceof Long) {
	        	Serializer.SaveLong(SaveStream, ((Long)objKey).longValue());
	        }
	        else {
	  			   throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid key type. Key must be Long.");
	        }
		   	if (objValue instanceof String) {
			   	Serializer.SaveString(SaveStream, ((String)objValue), "");
        	}
        	else {
	  			throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid value type. Value must be String.");
        	}
		   }
	   	Serializer.SaveString(SaveStream, this.reserved, "");
	   	
		byte[] bs;
		// Trims to the bytes actually written, e.g. a 60-byte buffer with position 52 yields a new
		// 52-byte copy, while an exact fit returns the buffer itself.
		if (SaveStream.position() != Stream.length) {
			bs = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, bs, 0, SaveStream.position());
		}
		else {
			bs = Stream;
		}
        
        return bs;
    }
    
    
    public void Load(InputStream Stream) throws IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);
		
		if(!bSubMessageFlag) {
	    	int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
			}
		}
        Serializer.LoadMessage(LoadStream, header);
        // Cleared first so entries from an earlier load do not survive; a key repeated in the
        // input keeps its last value, leaving fewer entries than the count read.
        this.mobileNoMap.clear();
		int mobileNoMap_ItemCount = Serializer.LoadInt(LoadStream);  // 레코드 수 불러옴. 
   		for (int i = 0; i < mobileNoMap_ItemCount; i++)
   		{
            Long KeyItem = (new Long(Serializer.LoadLong(LoadStream)));
            String ValueItem = (Serializer.LoadString(LoadStream, ""));
            this.mobileNoMap.put(KeyItem, ValueItem);
         }
        // Reserved is read last, matching its place after the pairs in Save.
        this.reserved = (Serializer.LoadString(LoadStream, ""));
                
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
   		// The offset must lie inside the array, so an empty array is always rejected, even with
   		// offset 0.
   		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("AnsGetMobileNoListByMemberNoList.Load() - Invalid value of offset");
   		}
        ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
		
        if(!bSubMessageFlag) {
	    	int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
			}
		}
        Serializer.LoadMessage(LoadStream, header);
        this.mobileNoMap.clear();
		int mobileNoMap_ItemCount = Serializer.LoadInt(LoadStream);  // 레코드 수 불러옴. 
   		for (int i = 0; i < mobileNoMap_ItemCount; i++)
   		{
            Long KeyItem = (new Long(Serializer.LoadLong(LoadStream)));
            String ValueItem = (Serializer.LoadString(LoadStream, ""));
            this.mobileNoMap.put(KeyItem, ValueItem);
         }
        this.reserved = (Serializer.LoadString(LoadStream, ""));
               
        // Returns bytes consumed, not the end position: starting at offset 10 and ending at 42
        // gives 32.
        return LoadStream.position() - xdr_member_function_param_offset;
    }
    
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
    }

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
    }
    
		
	
}
