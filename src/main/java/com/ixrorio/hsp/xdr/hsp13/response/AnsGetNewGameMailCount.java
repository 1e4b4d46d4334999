/*
 * Encodes and decodes a response holding a header and one int mail count, to and from a stream or
 * a byte array. Sizing, Save and Load all follow the same order: optional message ID, header,
 * count. The sub-message flag decides whether the ID is part of that sequence.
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

public class AnsGetNewGameMailCount implements IMessage {

	/**
	 * Kept equal to the literal in GetID; a loaded ID that differs makes Load throw XDRException.
	 */
	public static final int nMsgID = 34743370;
	
	public AnsHeader header = new AnsHeader();
	public int mailCount;
	
	public int GetID() {
		return 34743370;
	}

	public String GetName() {
		return "AnsGetNewGameMailCount";
	}
	
	/**
	 * When set, no message ID is counted, written or checked, so both ends must agree.
	 */
	private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException {
                
        int nLength = 0;                                    // 메시지 시작 
        if(!bSubMessageFlag)
        	nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header); 
        nLength += Serializer.GetIntLength(this.mailCount);
                                                    // 메시지 끝 
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException {
            
        int nLength = 0;                                    // 메시지 시작 
        if(!bSubMessageFlag)
	        nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header); 
	    // There are no strings here, so the maximum and exact lengths are computed from the same
	    // calls.
	    nLength += Serializer.GetIntLength(this.mailCount);
                                                    // 메시지 끝 
        return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag)
	        SaveStream.writeInt(nMsgID);
        Serializer.SaveMessage(SaveStream, header);
				
        Serializer.SaveInt(SaveStream, this.mailCount);
	   	
		
    }
    
    public byte[] Save() throws IOException, XDRException
    {
 	  	// Sized to the upper bound, then trimmed below if fewer bytes were written.
 	  	byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
        if(!bSubMessageFlag)
	        SaveStream.putInt(nMsgID);
	   	Serializer.SaveMessage(SaveStream, header);
		
        Serializer.SaveInt(SaveStream, this.mailCount);
	   	
		byte[] bs;
		// If the position falls short of the buffer length, e.g. 24 of 28, a 24-byte copy is
		// returned; an exact fit returns the buffer itself.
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
        // Wrapping in DataInputStream gives big-endian reads, the same byte order ByteBuffer uses
        // by default in the array form.
        DataInputStream LoadStream = new DataInputStream(Stream);
		
		if(!bSubMessageFlag) {
	    	int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsGetNewGameMailCount.Load() - Invalid message identifier");
			}
		}
        Serializer.LoadMessage(LoadStream, header);
        // Read after the header, matching the write order in Save.
        this.mailCount = (Serializer.LoadInt(LoadStream));
                
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
   		// The offset must be at least 0 and below the array length; the ID check then reads 4
   		// bytes from there.
   		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("AnsGetNewGameMailCount.Load() - Invalid value of offset");
   		}
        ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
		
        if(!bSubMessageFlag) {
	    	int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsGetNewGameMailCount.Load() - Invalid message identifier");
			}
		}
        Serializer.LoadMessage(LoadStream, header);
        this.mailCount = (Serializer.LoadInt(LoadStream));
               
        // Returns how many bytes this message occupied from the offset, not the absolute position.
        return LoadStream.position() - xdr_member_function_param_offset;
    }
    
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
    }

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
    }
    
		
	
}
