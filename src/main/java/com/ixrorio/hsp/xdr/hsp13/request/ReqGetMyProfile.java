/*
 * Encodes and decodes a fixed-shape request of a header and one long memberNo, preceded by the
 * message ID unless the sub-message flag is set. The length methods, both Save methods and both
 * Load methods follow that same three-part order. The byte-array Save trims its buffer to the
 * bytes written and the byte-array Load returns how many bytes it consumed.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqGetMyProfile implements IMessage
{
	/**
	 * Leading identifier; both Load methods throw XDRException when the first int read differs.
	 */
	public static final int nMsgID       	= 229191402;
	public ReqHeader header          		= new ReqHeader();                               
	/**
	 * Serialized right after the header with the Serializer long routines.
	 */
	public long memberNo;
	
	/**
	 * When true, the message ID is neither counted, written nor read, so writer and reader must
	 * agree.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetID()							{ return nMsgID; }

	public String GetName()						{ return "ReqGetMyProfile"; }

	@Override
	public int GetLength() throws XDRException
	{
		 int nLength = 0;
		
		 if ( bSubMessageFlag == false )
			 nLength += Serializer.GetIntLength(nMsgID);
		 
		 nLength += Serializer.GetMessageLength((IMessage)header);
		 nLength += Serializer.GetLongLength(memberNo);
		 
		 return nLength;		
	}
	
	/**
	 * Uses the same calls as GetLength because no field is sized by a maximum; Save() uses it as
	 * its buffer size.
	 */
	public int GetMaxLength() throws XDRException
	{
		 int nLength = 0;
		
		 if ( bSubMessageFlag == false )
			 nLength += Serializer.GetIntLength(nMsgID);
		 
		 nLength += Serializer.GetMessageLength((IMessage)header);
		 nLength += Serializer.GetLongLength(memberNo);
		 
		 return nLength;		
	}	
	
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// DataOutputStream writes the ID as four big-endian bytes.
		DataOutputStream SaveStream = new DataOutputStream(Stream);
     	
		if ( bSubMessageFlag == false )
			SaveStream.writeInt(nMsgID);
		
		Serializer.SaveMessage (SaveStream, header);
		Serializer.SaveLong(SaveStream, memberNo);
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// ByteBuffer.wrap is big-endian, so these bytes match the stream-based Save.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if ( bSubMessageFlag == false )
				SaveStream.putInt(nMsgID);
		
		Serializer.SaveMessage (SaveStream, header);
 		Serializer.SaveLong(SaveStream, memberNo);
			
		// Copies out only the written prefix when fewer bytes were written than allocated.
		if (SaveStream.position() != Stream.length)
		{
			byte[] newStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, newStream, 0, SaveStream.position());
			return newStream;
		}
		
		return Stream;		
	}	

	@Override
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		  
		if ( bSubMessageFlag == false )
		{
			// readInt throws EOFException when fewer than four bytes remain.
			int nTempMsgID = LoadStream.readInt();
			if ( nMsgID != nTempMsgID )
				throw new XDRException("ReqGetMyProfile.Load() - Invalid message identifier");  
		}
		  
		Serializer.LoadMessage (LoadStream, header );
		memberNo = Serializer.LoadLong(LoadStream);
	}
	
	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
	    // Offset must index a byte inside the array; an empty array is always rejected.
	    if (offset >= Stream.length || offset < 0)
	     	throw new XDRException("ReqGetMyProfile.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
	  	((Buffer)LoadStream).position(offset);
 	        
		if (bSubMessageFlag == false)
		{
  	     	int nTempMsgID = LoadStream.getInt();
  	     	if ( nMsgID != nTempMsgID )
  	     		throw new XDRException("ReqGetMyProfile.Load() - Invalid message identifier"); 
		}	
  	         
    	Serializer.LoadMessage (LoadStream, header );
    	memberNo = Serializer.LoadLong(LoadStream);
		 		
	    // Bytes consumed from the offset, letting a caller move on: offset 4 ending at position 40
	    // returns 36.
	    return (LoadStream.position() - offset);
	}
	
	@Override	
	public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }

	@Override	
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
}
