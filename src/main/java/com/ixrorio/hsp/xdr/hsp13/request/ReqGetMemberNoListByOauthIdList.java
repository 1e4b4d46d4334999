/*
 * Encodes and decodes one request made of a header, two strings, an int and a counted list of
 * strings, always in the same field order: message ID (optional), header, serviceDomain,
 * oauthProvider, gameNo, item count, then each list entry. GetLength and GetMaxLength walk those
 * fields in that order to size the output, and the byte-array Save allocates GetMaxLength bytes,
 * writes into them, then trims to what was written. Both Load methods read the fields back in the
 * same order and overwrite the current values, clearing the list first. The sub-message flag,
 * shared by every method, decides whether the leading message ID is counted, written and checked,
 * so writer and reader must use the same setting.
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

public class ReqGetMemberNoListByOauthIdList implements IMessage
{
	/**
	 * Written first on the wire unless the sub-message flag is set; both Load methods throw
	 * XDRException when the leading int read differs from this value.
	 */
	public static final int nMsgID       				= 125032874;
	public ReqHeader header          					= new ReqHeader();                               
	public String serviceDomain;
	public String oauthProvider;
	public int gameNo;
	/**
	 * Raw Vector: GetLength, GetMaxLength and both Save methods throw XDRException on any element
	 * that is not a String, and both Load methods fill it only with Strings, so a loaded message
	 * can be saved again.
	 */
	public Vector oauthIdList       					= new Vector();
	                               
	/**
	 * When true, the message ID is left out of every length, save and load below.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetID()									{ return nMsgID; }

	public String GetName()								{ return "ReqGetMemberNoListByOauthIdList"; }

	@Override
	public int GetLength() throws XDRException
	{
		 // Sums encoded sizes in the exact order Save writes them, so a new field must be added
		 // here, in GetMaxLength, in both Save methods and in both Load methods, at the same
		 // position.
		 int nLength = 0;
		
		 if ( bSubMessageFlag == false )
			 nLength += Serializer.GetIntLength(nMsgID);
		 
		 nLength += Serializer.GetMessageLength((IMessage)header);
		 nLength += Serializer.GetStringLength(serviceDomain, "");
		 nLength += Serializer.GetStringLength(oauthProvider, "");
		 
		 nLength += Serializer.GetIntLength(gameNo);
		 
		 // item count
		 nLength += 4;		 
		 // An empty list adds only the four count bytes; with two IDs the total is those four
		 // bytes plus each string's encoded length.
		 for (int i = 0; i<oauthIdList.size(); ++i)
		 {			 
	      	Object obj = oauthIdList.elementAt(i);
	      	if ( !( obj instanceof String ))
	      		throw new XDRException("ReqGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
	      	
	      	nLength += Serializer.GetStringLength((String )obj, "");
		 }		
		 
		 return nLength;		
	}
	
	/**
	 * Same walk as GetLength but strings are sized with GetStringMaxLength; the byte-array Save
	 * uses this result as its buffer size, so it must never be smaller than what that Save writes.
	 */
	public int GetMaxLength() throws XDRException
	{
		 int nLength = 0;
		
		 if ( bSubMessageFlag == false )
			 nLength += Serializer.GetIntLength(nMsgID);
		 
		 nLength += Serializer.GetMessageLength((IMessage)header);
		 nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		 nLength += Serializer.GetStringMaxLength(oauthProvider, "");
		 
		 nLength += Serializer.GetIntLength(gameNo);
		 
		 // item count
		 nLength += 4;		 
		 for (int i = 0; i<oauthIdList.size(); ++i)
		 {			 
	      	Object obj = oauthIdList.elementAt(i);
	      	if ( !( obj instanceof String ))
	      		throw new XDRException("ReqGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
	      	
	      	nLength += Serializer.GetStringMaxLength((String )obj, "");
		 }		 	
		 
		 return nLength;		
	}	
	
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// DataOutputStream writes the message ID as four big-endian bytes.
		DataOutputStream SaveStream = new DataOutputStream(Stream);
     	
		if ( bSubMessageFlag == false )
			SaveStream.writeInt(nMsgID);
		
		Serializer.SaveMessage (SaveStream, header);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oauthProvider, "");
		
		Serializer.SaveInt(SaveStream, gameNo);
		
		// The count goes out before the elements are checked, so a non-String element throws only
		// after the earlier fields and entries are already on the stream.
		Serializer.SaveInt(SaveStream, oauthIdList.size() );
		for (int _i = 0; _i<oauthIdList.size(); ++_i)
		{			
	  		Object _obj = oauthIdList.elementAt(_i);
	      	if ( !( _obj instanceof String ))
	      		throw new XDRException("ReqGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
	      	
	  		Serializer.SaveString(SaveStream, (String )_obj, "");
		}
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// ByteBuffer.wrap gives big-endian order, so this path produces the same bytes as the
		// stream-based Save.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if ( bSubMessageFlag == false )
				SaveStream.putInt(nMsgID);
		
		Serializer.SaveMessage (SaveStream, header);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oauthProvider, "");
		
		Serializer.SaveInt(SaveStream, gameNo);
		
		Serializer.SaveInt(SaveStream, oauthIdList.size() );
		for (int _i = 0; _i<oauthIdList.size(); ++_i)
		{			
    		Object _obj = oauthIdList.elementAt(_i);
 	      	if ( !( _obj instanceof String ))
 	      		throw new XDRException("ReqGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
 	      	
    		Serializer.SaveString(SaveStream, (String )_obj, "");
		}		
 			
		// If GetMaxLength gave, say, 120 bytes but only 96 were written, a new 96-byte array
		// holding the written prefix is returned; an exact fit returns the buffer without copying.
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
			// readInt throws EOFException if fewer than four bytes remain.
			int nTempMsgID = LoadStream.readInt();
			if ( nMsgID != nTempMsgID )
				throw new XDRException("ReqGetMemberNoListByOauthIdList.Load() - Invalid message identifier");  
		}
		  
		Serializer.LoadMessage (LoadStream, header );
	    serviceDomain = Serializer.LoadString(LoadStream, "");
	    oauthProvider = Serializer.LoadString(LoadStream, "");
	    
	    gameNo = Serializer.LoadInt(LoadStream);
	    
	    int _nItemCount = 0;
	    
	    // Cleared so entries from an earlier load do not remain; if reading fails partway, fields
	    // already read stay overwritten.
	    oauthIdList.clear();
	    // The count comes from the input and bounds the loop; zero or a negative count leaves the
	    // list empty.
	    _nItemCount = Serializer.LoadInt(LoadStream);
	    for (int _i = 0; _i<_nItemCount; ++_i)
	    {
			String Item = new String(Serializer.LoadString(LoadStream, ""));
	  		oauthIdList.addElement(Item);
	    }
	    
	}
	
	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
	    // The offset must point at a byte inside the array, so an empty array is always rejected.
	    if (offset >= Stream.length || offset < 0)
	     	throw new XDRException("ReqGetMemberNoListByOauthIdList.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
	  	((Buffer)LoadStream).position(offset);
 	        
		if (bSubMessageFlag == false)
		{
  	     	int nTempMsgID = LoadStream.getInt();
  	     	if ( nMsgID != nTempMsgID )
  	     		throw new XDRException("ReqGetMemberNoListByOauthIdList.Load() - Invalid message identifier"); 
		}	
  	         
    	Serializer.LoadMessage (LoadStream, header );
    	serviceDomain = Serializer.LoadString(LoadStream, "");
    	oauthProvider = Serializer.LoadString(LoadStream, "");
    	
    	gameNo = Serializer.LoadInt(LoadStream);
    	
	    int _nItemCount = 0;
			    
	    oauthIdList.clear();
	    _nItemCount = Serializer.LoadInt(LoadStream);
	    for (int _i = 0; _i<_nItemCount; ++_i)
	    {
			String Item = new String(Serializer.LoadString(LoadStream, ""));
	  		oauthIdList.addElement(Item);
	    }
		 		
		 
	    // Returns the bytes consumed: starting at offset 16 and ending at position 80 gives 64,
	    // which a caller can add to the offset to reach the next data.
	    return (LoadStream.position() - offset);
	}
	
	@Override	
	public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }

	@Override	
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
}
