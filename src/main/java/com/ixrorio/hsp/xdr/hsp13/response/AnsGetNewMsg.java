/*
 * Encodes and decodes a response holding a header and an int count of unread messages, to and from
 * a stream or a byte array. Every sizing, saving and loading method walks the same order: optional
 * message ID, header, count. The shared sub-message flag decides whether the ID is present.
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

public class AnsGetNewMsg implements IMessage {

	/**
	 * Must equal the value GetID returns; both Load methods compare the first int read against it.
	 */
	public static final int nMsgID = 124241722;
	
	public AnsHeader header = new AnsHeader();
	/**	읽지 않은 메시지 수
	 */
	public int msgCount;
	
	public int GetID() {
		return 124241722;
	}

	public String GetName() {
		return "AnsGetNewMsg";
	}
	
	/**
	 * Set true to drop the message ID from length, output and input alike; the reader needs the
	 * same setting.
	 */
	private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException {
                
        int nLength = 0;                                    // 메시지 시작 
        if(!bSubMessageFlag)
        	nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header); 
        nLength += Serializer.GetIntLength(this.msgCount);
                                                    // 메시지 끝 
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException {
            
        int nLength = 0;                                    // 메시지 시작 
        if(!bSubMessageFlag)
	        nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header); 
	    nLength += Serializer.GetIntLength(this.msgCount);
                                                    // 메시지 끝 
        return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        // DataOutputStream.writeInt writes 4 big-endian bytes, matching ByteBuffer.putInt in the
        // array Save and readInt in Load.
        if(!bSubMessageFlag)
	        SaveStream.writeInt(nMsgID);
        Serializer.SaveMessage(SaveStream, header);
				
        Serializer.SaveInt(SaveStream, this.msgCount);
	   	
		
    }
    
    public byte[] Save() throws IOException, XDRException
    {
 	  	// Allocated from GetMaxLength, which for this message counts the same fields as GetLength.
 	  	byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
        if(!bSubMessageFlag)
	        SaveStream.putInt(nMsgID);
	   	Serializer.SaveMessage(SaveStream, header);
		
        Serializer.SaveInt(SaveStream, this.msgCount);
	   	
		byte[] bs;
		// Trims only when fewer bytes were written than allocated, e.g. 16 written into 20 gives a
		// new 16-byte array.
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
				throw new XDRException("AnsGetNewMsg.Load() - Invalid message identifier");
			}
		}
        Serializer.LoadMessage(LoadStream, header);
        // msgCount is simply overwritten; no earlier value affects the result.
        this.msgCount = (Serializer.LoadInt(LoadStream));
                
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
   		// An offset equal to the array length is rejected, so at least one byte must remain when
   		// the load starts.
   		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("AnsGetNewMsg.Load() - Invalid value of offset");
   		}
        ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
		
        if(!bSubMessageFlag) {
	    	int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsGetNewMsg.Load() - Invalid message identifier");
			}
		}
        Serializer.LoadMessage(LoadStream, header);
        this.msgCount = (Serializer.LoadInt(LoadStream));
               
        // Bytes consumed from the offset; a caller reading several messages from one array can add
        // this to the offset to reach the next one.
        return LoadStream.position() - xdr_member_function_param_offset;
    }
    
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
    }

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
    }
    
		
	
}
