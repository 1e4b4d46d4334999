/*
 * Encodes and decodes a request holding a header, an int, a counted list of Long values and a
 * trailing string, in the order message ID (optional), header, gameNo, item count, each long, then
 * reserved. GetLength and GetMaxLength size exactly that sequence, the two Save methods write it
 * to a stream or to a trimmed byte array, and the two Load methods read it back, overwriting the
 * fields. Because reserved follows the list, a reader can reach it only after consuming every
 * counted entry. The shared sub-message flag controls whether the leading ID appears at all.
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

public class ReqGetMobileNoListByMemberNoList implements IMessage
{
	/**
	 * Leading identifier; a mismatch on load throws XDRException.
	 */
	public static final int nMsgID       				= 89097306;
	public ReqHeader header          					= new ReqHeader();                               
	public int gameNo;
	/**
	 * Raw Vector; any element that is not a Long makes length calculation and saving throw
	 * XDRException, and loading fills it with Longs only.
	 */
	public Vector memberNoList       					= new Vector();
	/**
	 * Written after the list, so its position depends on the list length.
	 */
	public String reserved;
	
	/**
	 * When true, the message ID is left out of length, save and load.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetID()									{ return nMsgID; }

	public String GetName()								{ return "ReqGetMobileNoListByMemberNoList"; }

	@Override
	public int GetLength() throws XDRException
	{
		 int nLength = 0;
		
		 if ( bSubMessageFlag == false )
			 nLength += Serializer.GetIntLength(nMsgID);
		 
		 nLength += Serializer.GetMessageLength((IMessage)header);
		 
		 nLength += Serializer.GetIntLength(gameNo);
		 
		 // item count
		 nLength += 4;		 
		 // Two members add the four count bytes plus two GetLongLength results before reserved is
		 // counted.
		 for (int i = 0; i<memberNoList.size(); ++i)
		 {			 
	      	Object obj = memberNoList.elementAt(i);
	      	if ( !( obj instanceof Long ))
	      		throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
	      	
	      	nLength += Serializer.GetLongLength((Long )obj);
		 }		
		 
		 nLength += Serializer.GetStringLength(reserved, "");
		 
		 return nLength;		
	}
	
	/**
	 * Differs from GetLength only in sizing reserved with GetStringMaxLength; Save() allocates
	 * this many bytes, so it must cover everything written there.
	 */
	public int GetMaxLength() throws XDRException
	{
		 int nLength = 0;
		
		 if ( bSubMessageFlag == false )
			 nLength += Serializer.GetIntLength(nMsgID);
		 
		 nLength += Serializer.GetMessageLength((IMessage)header);
		 
		 nLength += Serializer.GetIntLength(gameNo);
		 
		 // item count
		 nLength += 4;		 
		 for (int i = 0; i<memberNoList.size(); ++i)
		 {			 
	      	Object obj = memberNoList.elementAt(i);
	      	if ( !( obj instanceof Long ))
	      		throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
	      	
	      	nLength += Serializer.GetLongLength((Long )obj);
		 }		 	
		 
		 nLength += Serializer.GetStringMaxLength(reserved, "");
		 
		 return nLength;		
	}	
	
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
     	
		if ( bSubMessageFlag == false )
			SaveStream.writeInt(nMsgID);
		
		Serializer.SaveMessage (SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		// The count precedes the entries; a bad element throws after the count and earlier entries
		// are already written.
		Serializer.SaveInt(SaveStream, memberNoList.size() );
		for (int _i = 0; _i<memberNoList.size(); ++_i)
		{			
	  		Object _obj = memberNoList.elementAt(_i);
	      	if ( !( _obj instanceof Long ))
	      		throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
	      	
	  		Serializer.SaveLong(SaveStream, (Long )_obj);
		}
		
		// Written last, matching the order in which both Load methods read it.
		Serializer.SaveString(SaveStream, reserved, "");
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Upper-bound buffer; big-endian ByteBuffer writes match the DataOutputStream output of
		// the other Save.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if ( bSubMessageFlag == false )
				SaveStream.putInt(nMsgID);
		
		Serializer.SaveMessage (SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveInt(SaveStream, memberNoList.size() );
		for (int _i = 0; _i<memberNoList.size(); ++_i)
		{			
    		Object _obj = memberNoList.elementAt(_i);
 	      	if ( !( _obj instanceof Long ))
 	      		throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
 	      	
    		Serializer.SaveLong(SaveStream, (Long )_obj);
		}		
 		Serializer.SaveString(SaveStream, reserved, "");
			
		// If fewer bytes were written than allocated, only the written prefix is copied and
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
				throw new XDRException("ReqGetMobileNoListByMemberNoList.Load() - Invalid message identifier");  
		}
		  
		Serializer.LoadMessage (LoadStream, header );
	    gameNo = Serializer.LoadInt(LoadStream);
	    
	    int _nItemCount = 0;
	    
	    // Cleared first so entries from an earlier load do not remain.
	    memberNoList.clear();
	    // The count comes from the input; zero or a negative value leaves the list empty and moves
	    // straight on to reserved.
	    _nItemCount = Serializer.LoadInt(LoadStream);
	    for (int _i = 0; _i<_nItemCount; ++_i)
	    {
	    	Long Item = new Long(Serializer.LoadLong(LoadStream));
	    	memberNoList.addElement(Item);
	    }
	    
	    reserved = Serializer.LoadString(LoadStream, "");
	}
	
	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
	    // Rejects offsets outside the array, including every offset into an empty array.
	    if (offset >= Stream.length || offset < 0)
	     	throw new XDRException("ReqGetMobileNoListByMemberNoList.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
	  	((Buffer)LoadStream).position(offset);
 	        
		if (bSubMessageFlag == false)
		{
  	     	int nTempMsgID = LoadStream.getInt();
  	     	if ( nMsgID != nTempMsgID )
  	     		throw new XDRException("ReqGetMobileNoListByMemberNoList.Load() - Invalid message identifier"); 
		}	
  	         
    	Serializer.LoadMessage (LoadStream, header );
    	gameNo = Serializer.LoadInt(LoadStream);
    	
	    int _nItemCount = 0;
			    
	    memberNoList.clear();
	    _nItemCount = Serializer.LoadInt(LoadStream);
	    for (int _i = 0; _i<_nItemCount; ++_i)
	    {
	    	Long Item = new Long(Serializer.LoadLong(LoadStream));
	    	memberNoList.addElement(Item);
	    }
		 		
	    reserved = Serializer.LoadString(LoadStream, "");
	    // Bytes consumed, reserved included: offset 8 ending at position 70 returns 62.
	    return (LoadStream.position() - offset);
	}
	
	@Override	
	public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }

	@Override	
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
}
