/*
 * Encodes and decodes a request made of a header followed by a counted list of Long values, with
 * the message ID in front unless the sub-message flag is set. GetLength, both Save methods and
 * both Load methods follow one order: ID, header, item count, then one long per entry. The
 * byte-array Save sizes its buffer with GetMaxLength and trims it to the bytes written, and the
 * byte-array Load reports how many bytes it consumed so callers can continue past it.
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
import java.util.Vector;

public class ReqGetMemberPhoneNoList implements IMessage
{
	/**
	 * Leading identifier; both Load methods throw XDRException when the first int read differs.
	 */
	public static final int nMsgID       	= 140995290;
	public ReqHeader header          		= new ReqHeader();
	/**
	 * Raw Vector whose elements must be Long; other types make length calculation and saving throw
	 * XDRException.
	 */
	public Vector memberNoList				= new Vector();                               
	
	/**
	 * When true, the message ID is neither counted, written nor read.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetID()							{ return nMsgID; }

	public String GetName()						{ return "ReqGetMemberPhoneNoList"; }

	@Override
	public int GetLength() throws XDRException
	{
		 int nLength = 0;
		
		 if ( bSubMessageFlag == false )
			 nLength += Serializer.GetIntLength(nMsgID);
		 
		 nLength += Serializer.GetMessageLength((IMessage)header);
		 
		 // item count
		 nLength += 4;		 
		 // With three members the list part is the four count bytes plus three GetLongLength
		 // results; an empty list costs only the count.
		 for (int i = 0; i < memberNoList.size(); ++i)
		 {			 
	      	Object obj = memberNoList.elementAt(i);
	      	if ( !( obj instanceof Long))
	      		throw new XDRException("ReqGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
	      	
	      	nLength += Serializer.GetLongLength((Long)obj);
		 }		
		 
		 return nLength;		
	}
	
	/**
	 * Uses the same calls as GetLength, since no string field is present; Save() relies on it as
	 * the buffer size.
	 */
	public int GetMaxLength() throws XDRException
	{
		 int nLength = 0;
		
		 if ( bSubMessageFlag == false )
			 nLength += Serializer.GetIntLength(nMsgID);
		 
		 nLength += Serializer.GetMessageLength((IMessage)header);
		 
		 // item count
		 nLength += 4;		 
		 for (int i = 0; i < memberNoList.size(); ++i)
		 {			 
	      	Object obj = memberNoList.elementAt(i);
	      	if ( !( obj instanceof Long))
	      		throw new XDRException("ReqGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
	      	
	      	nLength += Serializer.GetLongLength((Long)obj);
		 }		 	
		 
		 return nLength;		
	}	
	
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
     	
		if ( bSubMessageFlag == false )
			SaveStream.writeInt(nMsgID);
		
		Serializer.SaveMessage (SaveStream, header);
		// The count is written before elements are checked, so a non-Long element throws after
		// earlier bytes have already reached the stream.
		Serializer.SaveInt(SaveStream, memberNoList.size() );
		for (int _i = 0; _i<memberNoList.size(); ++_i)
		{			
	  		Object _obj = memberNoList.elementAt(_i);
	      	if ( !( _obj instanceof Long))
	      		throw new XDRException("ReqGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
	      	
	  		Serializer.SaveLong(SaveStream, (Long )_obj);
		}
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Buffer sized by GetMaxLength; ByteBuffer.wrap is big-endian, matching DataOutputStream
		// in the other Save.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if ( bSubMessageFlag == false )
				SaveStream.putInt(nMsgID);
		
		Serializer.SaveMessage (SaveStream, header);
		Serializer.SaveInt(SaveStream, memberNoList.size() );
		for (int _i = 0; _i<memberNoList.size(); ++_i)
		{			
    		Object _obj = memberNoList.elementAt(_i);
 	      	if ( !( _obj instanceof Long))
 	      		throw new XDRException("ReqGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
 	      	
 	   		Serializer.SaveLong(SaveStream, (Long )_obj);
		}
 			
		// Trims only when fewer bytes were written than allocated; otherwise the buffer itself is
		// returned.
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
			int nTempMsgID = LoadStream.readInt();
			if ( nMsgID != nTempMsgID )
				throw new XDRException("ReqGetMemberPhoneNoList.Load() - Invalid message identifier");  
		}
		  
		Serializer.LoadMessage (LoadStream, header );
	    
	    int _nItemCount = 0;
	    
	    // Cleared before reading so earlier entries are not kept.
	    memberNoList.clear();
	    // The count read from input bounds the loop; zero or a negative value leaves the list
	    // empty.
	    _nItemCount = Serializer.LoadInt(LoadStream);
	    for (int _i = 0; _i<_nItemCount; ++_i)
	    {
	    	Long Item = new Long(Serializer.LoadLong(LoadStream));
	    	memberNoList.addElement(Item);
	    }
	    
	}
	
	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
	    // Offset must lie inside the array; an empty array is always rejected.
	    if (offset >= Stream.length || offset < 0)
	     	throw new XDRException("ReqGetMemberPhoneNoList.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
	  	((Buffer)LoadStream).position(offset);
 	        
		if (bSubMessageFlag == false)
		{
  	     	int nTempMsgID = LoadStream.getInt();
  	     	if ( nMsgID != nTempMsgID )
  	     		throw new XDRException("ReqGetMemberPhoneNoList.Load() - Invalid message identifier"); 
		}	
  	         
    	Serializer.LoadMessage (LoadStream, header );
    	
	    int _nItemCount = 0;
			    
	    memberNoList.clear();
	    _nItemCount = Serializer.LoadInt(LoadStream);
	    for (int _i = 0; _i<_nItemCount; ++_i)
	    {
	    	Long Item = new Long(Serializer.LoadLong(LoadStream));
	    	memberNoList.addElement(Item);
	    }
		 		
	    // Bytes consumed from the offset: offset 0 ending at position 36 returns 36.
	    return (LoadStream.position() - offset);
	}
	
	@Override	
	public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }

	@Override	
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
}
