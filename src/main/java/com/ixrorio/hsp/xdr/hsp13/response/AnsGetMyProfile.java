/*
 * Encodes and decodes a response carrying a header, a nested profile message, a phone number, a
 * phone-book flag and an id string, to and from a stream or a byte array. The length methods add
 * up the same fields in the same order as Save and Load, and the byte-array Save allocates
 * GetMaxLength bytes and trims to what was written. The sub-message flag, shared by every method,
 * decides whether the leading message ID is counted, written and checked.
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

public class AnsGetMyProfile implements IMessage {

	/**
	 * Must match the literal returned by GetID; Load rejects input whose first int differs unless
	 * the sub-message flag is set.
	 */
	public static final int nMsgID = 102838874;
	
	public AnsHeader header = new AnsHeader();
	/**
	 * Nested message that is sized, saved and loaded through the Serializer message calls, right
	 * after the header.
	 */
	public Profile profile = new Profile();
	public String phoneNo;
	public boolean allowedPhoneBook;
	public String ixrorioId;
	
	public int GetID() {
		return 102838874;
	}

	public String GetName() {
		return "AnsGetMyProfile";
	}
	
	/**
	 * When true, the message ID is omitted everywhere; the loading side must be set the same way,
	 * or every later field is read from the wrong offset.
	 */
	private boolean bSubMessageFlag = false;

    public int GetLength() throws XDRException {
                
        int nLength = 0;                                    // 메시지 시작 
        if(!bSubMessageFlag)
        	nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header); 
        nLength += Serializer.GetMessageLength(profile);   
        nLength += Serializer.GetStringLength(this.phoneNo,"");
        nLength += Serializer.GetBooleanLength(this.allowedPhoneBook);
        nLength += Serializer.GetStringLength(this.ixrorioId,"");
                                                    // 메시지 끝 
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException {
            
        int nLength = 0;                                    // 메시지 시작 
        if(!bSubMessageFlag)
	        nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header); 
        nLength += Serializer.GetMessageLength(profile);   
	    // Strings use their maximum length here but their exact length in GetLength; the other
	    // fields count the same in both.
	    nLength += Serializer.GetStringMaxLength(this.phoneNo,"");
	    nLength += Serializer.GetBooleanLength(this.allowedPhoneBook);
	    nLength += Serializer.GetStringMaxLength(this.ixrorioId,"");
                                                    // 메시지 끝 
        return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag)
	        SaveStream.writeInt(nMsgID);
        Serializer.SaveMessage(SaveStream, header);
        // Fields must be written in exactly the order Load reads them: header, profile, phoneNo,
        // allowedPhoneBook, ixrorioId.
        Serializer.SaveMessage(SaveStream, profile);
				
	   	Serializer.SaveString(SaveStream, this.phoneNo, "");
        Serializer.SaveBoolean(SaveStream, this.allowedPhoneBook);
	   	Serializer.SaveString(SaveStream, this.ixrorioId, "");
	   	
		
    }
    
    public byte[] Save() throws IOException, XDRException
    {
 	  	byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
        if(!bSubMessageFlag)
	        SaveStream.putInt(nMsgID);
	   	Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveMessage(SaveStream, profile);
		
	   	Serializer.SaveString(SaveStream, this.phoneNo, "");
        Serializer.SaveBoolean(SaveStream, this.allowedPhoneBook);
	   	Serializer.SaveString(SaveStream, this.ixrorioId, "");
	   	
		byte[] bs;
		// Copies out only the written prefix when the encoded size is below the upper bound;
		// otherwise the full buffer is returned as is.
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
				throw new XDRException("AnsGetMyProfile.Load() - Invalid message identifier");
			}
		}
        Serializer.LoadMessage(LoadStream, header);
        Serializer.LoadMessage(LoadStream, profile);
        this.phoneNo = (Serializer.LoadString(LoadStream, ""));
        this.allowedPhoneBook = (Serializer.LoadBoolean(LoadStream));
        this.ixrorioId = (Serializer.LoadString(LoadStream, ""));
                
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
   		// Rejects a negative offset or one at or past the end, so an empty array never loads.
   		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("AnsGetMyProfile.Load() - Invalid value of offset");
   		}
        ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
		
        if(!bSubMessageFlag) {
	    	int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsGetMyProfile.Load() - Invalid message identifier");
			}
		}
        Serializer.LoadMessage(LoadStream, header);
        Serializer.LoadMessage(LoadStream, profile);
        this.phoneNo = (Serializer.LoadString(LoadStream, ""));
        this.allowedPhoneBook = (Serializer.LoadBoolean(LoadStream));
        this.ixrorioId = (Serializer.LoadString(LoadStream, ""));
               
        // The result is bytes consumed from the offset, e.g. offset 4 ending at position 40
        // returns 36.
        return LoadStream.position() - xdr_member_function_param_offset;
    }
    
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
    }

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
    }
    
		
	
}
