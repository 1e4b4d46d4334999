/*
 * Encodes and decodes a request holding a request header, a long member number and two ints named
 * offset and count. The layout is an optional message ID, then header, memberNo, offset and count.
 * The length methods add Serializer's sizes for each field, Save writes them to a stream or to a
 * byte array trimmed to what was written, and both Load methods read them back in the same order,
 * checking the ID when it is present. The private sub-message flag decides for all of them whether
 * the ID is there.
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

public class ReqGetFollowerList implements IMessage {
    
    public static final int nMsgID = 236971994;
    
    public int GetID() {
        return nMsgID;
    }
    
    public String GetName() {
        return "ReqGetFollowerList";
    }
    
    public ReqHeader header = new ReqHeader();
    public long memberNo;
    /**
     * offset and count are plain payload fields; nothing in this class checks their range, and
     * they are separate from the nOffset parameter of Load(byte[], int).
     */
    public int offset;
    public int count;
    
	public int GetLength() throws XDRException {
		int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
    	  
            nLength += Serializer.GetMessageLength(header);
            nLength += Serializer.GetLongLength(memberNo);
            nLength += Serializer.GetIntLength(offset);
            nLength += Serializer.GetIntLength(count);

        return nLength;
    }
    
    /**
     * Adds the same terms as GetLength; Save() allocates this many bytes up front.
     */
    public int GetMaxLength() throws XDRException {
		int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
    	  
            nLength += Serializer.GetMessageLength(header);
            nLength += Serializer.GetLongLength(memberNo);
            nLength += Serializer.GetIntLength(offset);
            nLength += Serializer.GetIntLength(count);

        return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException {
	   	DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.writeInt(nMsgID);
        }
        // The field order here must match both Load methods and the length sum; swapping offset
        // and count would still parse but would exchange their values.
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveLong(SaveStream, memberNo);
        Serializer.SaveInt(SaveStream, offset);
        Serializer.SaveInt(SaveStream, count);
	}
	     
    public byte [] Save() throws IOException, XDRException {
  		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
  		
  		 if (!bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveLong(SaveStream, memberNo);
        Serializer.SaveInt(SaveStream, offset);
        Serializer.SaveInt(SaveStream, count);
        
        // Trims the array only when fewer bytes were written than GetMaxLength reserved.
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
            // On a wrong ID the four bytes are already consumed and the fields keep their previous
            // values.
            int nTempMsgID = LoadStream.readInt();   // the message identifier of message must be fixed
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqGetFollowerList.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        memberNo = Serializer.LoadLong(LoadStream);
        offset = Serializer.LoadInt(LoadStream);
        count = Serializer.LoadInt(LoadStream);
  	}
  	
  	 public int Load(byte [] Stream, int nOffset) throws IOException, XDRException {
		// Rejects negative offsets and any offset at or past the end, which includes every offset
		// into an empty array.
		if (nOffset >= Stream.length || nOffset < 0)
            throw new XDRException("ReqGetFollowerList.Load() - Invalid value of offset");
      	ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
      	LoadStream.position(nOffset);
        
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();   // the message identifier of message must be fixed
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqGetFollowerList.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        memberNo = Serializer.LoadLong(LoadStream);
        offset = Serializer.LoadInt(LoadStream);
        count = Serializer.LoadInt(LoadStream);
        
  		// Bytes consumed from nOffset; for example, starting at 12 and ending at 40 gives 28.
  		return (LoadStream.position() - nOffset);
  	}
    
  	
  	/**
  	 * When true, all length, save and load methods skip the ID, for use when this message is
  	 * nested; both sides must agree or the first field is misread.
  	 */
  	private boolean bSubMessageFlag = false;
  	public void SetSubMessageFlag(boolean bSubMessageFlag) {
  		this.bSubMessageFlag = bSubMessageFlag;
  	}
  	
  	public boolean GetSubMessageFlag() {
  		return bSubMessageFlag;
  	}
  	
}
