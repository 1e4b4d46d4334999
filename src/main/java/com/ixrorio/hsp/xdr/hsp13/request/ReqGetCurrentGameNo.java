/*
 * Encodes and decodes a request made of a request header and a list of Long member numbers. The
 * layout is an optional message ID, then the header, an element count and each Long. GetLength or
 * GetMaxLength sizes the message, Save writes it to a stream or to a trimmed byte array, and the
 * two Load methods read the same layout back, checking the ID when it is present. The sub-message
 * flag is shared by every method and drops the ID when this message is nested inside another, so
 * writer and reader must set it alike.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

public class ReqGetCurrentGameNo implements IMessage {
    
    /**
     * Fixed identifier written first on the wire unless sub-message mode is on; both Load methods
     * reject any other value.
     */
    public static final int nMsgID = 97885690;
    
    public int GetID() {
        return nMsgID;
    }
    
    public String GetName() {
        return "ReqGetCurrentGameNo";
    }
    
    public ReqHeader header = new ReqHeader();
    /**
     * Raw Vector in which every element must be a Long; a null or any other type makes GetLength,
     * GetMaxLength and both Save methods throw XDRException, and Load replaces its contents.
     */
    public Vector memberNoList = new Vector(); /* Long */
    
	public int GetLength() throws XDRException {
		int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
    	  
        nLength += Serializer.GetMessageLength(header);
        // The count prefix is budgeted as a fixed 4 bytes rather than through Serializer, and it
        // is counted even when the list is empty.
        nLength += 4;  /* param.size */
        for(int i = 0; i < memberNoList.size(); i++){
            Object obj = memberNoList.elementAt(i);
            if (obj instanceof Long) {
                nLength += Serializer.GetLongLength((Long)obj);
            }
            else {
                throw new XDRException("ReqGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
            }
        }

        return nLength;
    }
    
    /**
     * Returns the same sum as GetLength, and Save() uses it to size its buffer; with the flag off
     * and two elements it is GetIntLength of the ID, plus the header length, plus 4, plus two
     * GetLongLength values.
     */
    public int GetMaxLength() throws XDRException {
		int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
    	  
        nLength += Serializer.GetMessageLength(header);
        nLength += 4;  /* param.size */
        for(int i = 0; i < memberNoList.size(); i++){
            Object obj = memberNoList.elementAt(i);
            if (obj instanceof Long) {
                nLength += Serializer.GetLongLength((Long)obj);
            }
            else {
                throw new XDRException("ReqGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
            }
        }

        return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException {
	   	DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.writeInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        
        // The size is written before the elements so Load knows how many Longs to read; if a later
        // element is not a Long, the bytes already written stay in the stream.
        Serializer.SaveInt(SaveStream, memberNoList.size());  /* parameter count */
        for (int i = 0; i < memberNoList.size(); i++) {
            Object obj = memberNoList.elementAt(i);
            if (obj instanceof Long) {
                Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
            }
            else {
                throw new XDRException("ReqGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
	}
	     
    public byte [] Save() throws IOException, XDRException {
  		// The buffer is sized from GetMaxLength, so the writes below must follow the order and
  		// terms that method counts.
  		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
  		
  		 if (!bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        
        Serializer.SaveInt(SaveStream, memberNoList.size());  /* parameter count */
        for (int i = 0; i < memberNoList.size(); i++) {
            Object obj = memberNoList.elementAt(i);
            if (obj instanceof Long) {
                Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
            }
            else {
                throw new XDRException("ReqGetCurrentGameNo.GetLength() - Invalid element type. Element type must be Long.");
            }
        }
        
        // If fewer bytes were written than were reserved, the filled prefix is copied into an
        // exact-size array; otherwise the buffer itself is returned.
        if(SaveStream.position() != Stream.length) {
            byte[] ActualStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, ActualStream, 0, SaveStream.position());
			return ActualStream;
  		}
  		else {
  			return Stream;
		}
  	
  	}
    
    public void Load(InputStream Stream) throws IOException, XDRException {
      	DataInputStream LoadStream = new DataInputStream(Stream);
        
        if(!bSubMessageFlag) {
            // The four ID bytes are consumed before the check, so on a mismatch the stream is left
            // past them and nothing else is read.
            int nTempMsgID = LoadStream.readInt();   // the message identifier of message must be fixed
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqGetCurrentGameNo.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        
        // Clearing first means the list holds only what this call reads; a count of zero or below
        // leaves it empty, and a read failure midway leaves the elements loaded so far.
        memberNoList.clear();
        int count = Serializer.LoadInt(LoadStream);  /* parameter count */
        for (int i = 0; i < count; i++) {
            Long Item = new Long(Serializer.LoadLong(LoadStream));
            memberNoList.addElement(Item);
        }
  	}
  	
  	 public int Load(byte [] Stream, int nOffset) throws IOException, XDRException {
		// An offset equal to the array length is rejected too, so an empty array always fails
		// here.
		if (nOffset >= Stream.length || nOffset < 0)
            throw new XDRException("ReqGetCurrentGameNo.Load() - Invalid value of offset");
      	ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
      	LoadStream.position(nOffset);
        
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();   // the message identifier of message must be fixed
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqGetCurrentGameNo.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        
        memberNoList.clear();
        int count = Serializer.LoadInt(LoadStream);  /* parameter count */
        for (int i = 0; i < count; i++) {
            Long Item = new Long(Serializer.LoadLong(LoadStream));
            memberNoList.addElement(Item);
        }
        
  		// Returns the bytes consumed from nOffset so a caller can step to the next message;
  		// starting at 8 and ending at position 40 returns 32.
  		return (LoadStream.position() - nOffset);
  	}
    
  	
  	/**
  	 * Shared by every length, save and load method: when true, the message ID is neither counted,
  	 * written nor read.
  	 */
  	private boolean bSubMessageFlag = false;
  	public void SetSubMessageFlag(boolean bSubMessageFlag) {
  		this.bSubMessageFlag = bSubMessageFlag;
  	}
  	
  	public boolean GetSubMessageFlag() {
  		return bSubMessageFlag;
  	}
  	
}
