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

/**
 * Definition of message class AnsDeleteInRelationList
 * 
 * @see XDR.IMessage
 * @see XDR.XDRException
 * @see java.io.IOException
 * 
 */

public class AnsDeleteInRelationList implements IMessage
{
	/**
	 * Top-level frames start with this ID, and both Load methods compare it against the first int
	 * read.
	 */
	public static final int nMsgID = 117517722;	// MessageID

	public AnsHeader	header = new AnsHeader();
	/**
	 * This single byte is written straight after the header. Every size, save and load method
	 * handles it in that order.
	 */
	public byte		relationType;

	/**
	 * When true, the ID int is left out of the size, the output and the input, and the frame
	 * begins with the header.
	 */
	private boolean	bSubMessageFlag = false;

	/**
	* Method for getting unique identifier of message class AnsDeleteInRelationList.
	* @return unique identifier of message class AnsDeleteInRelationList
	*/
	public int GetID( )
	{
		return nMsgID;
	}

	/**
	* Method for getting name of message class AnsDeleteInRelationList.
	* @return name of message class AnsDeleteInRelationList
	*/
	public String GetName( )
	{
		return "AnsDeleteInRelationList";
	}

	/**
	* Method for getting count of bytes being saved. (overried abstract function of XDR.IMessage)
	* @return bytes count of data saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#Save()
	*/
	public int GetLength( ) throws XDRException
	{
		int nLength = 0;

		// The ID is counted only for a top-level message, matching the writes in both Save
		// methods.
		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );
		// relationType follows the header. Moving it in one method but not the others would
		// misalign every field that comes after it.
		nLength += Serializer.GetByteLength( relationType );

		return nLength;
	}

	/**
	* Method for calculating maximum count of bytes to be saved.
	* @return maximum bytes count to be saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#Save()
	*/
	public int GetMaxLength( ) throws XDRException
	{
		int nLength = 0;

		// This is the same sum as GetLength. Save() sizes its byte array from it, so it has to
		// include every field written.
		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetByteLength( relationType );

		return nLength;
	}

	/**
	* Method for storing data of message to be transfered into the out stream. (overried abstract function of XDR.IMessage)
	* @param Stream	- java.io.OutputStream for storing data
	* @see java.io.OutputStream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#Save()
	*/
	public void Save( OutputStream Stream ) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		// This writes four big-endian bytes, the same order Save() and Load(byte[], int) use
		// through ByteBuffer.
		if ( !bSubMessageFlag )	SaveStream.writeInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveByte( SaveStream, relationType );
	}

	/**
	* Method for saving data of the message to the byte stream. (overried abstract function of XDR.IMessage)
	* @return saved data ( byte[] ).
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#Save(java.io.OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetLength()
	*/
	public byte[] Save( ) throws IOException, XDRException
	{
		// The array is sized from GetMaxLength. Writing past it makes ByteBuffer throw.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if ( !bSubMessageFlag )	SaveStream.putInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveByte( SaveStream, relationType );

		/* Make streams lenght equal with saved data lenght*/
		byte[] ReturnBuff;

		// Any unused tail is cut off. When the size is exact, the same array is returned.
		if ( SaveStream.position() != Stream.length )
		{
			ReturnBuff = new byte[SaveStream.position()];
			System.arraycopy( Stream, 0, ReturnBuff, 0, SaveStream.position() );
		}
		else ReturnBuff = Stream;

		return ReturnBuff;
	}

	/**
	* Method for loading data of the message from the in stream. (overried abstract function of XDR.IMessage)
	* @param Stream		- java.io.InputStream containing serialized data
	* @see java.io.InputStream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#Load(byte[], int)
	*/
	public void Load( InputStream Stream ) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.readInt();

			// The ID is checked before any field is read, so a mismatched frame leaves header and
			// relationType unchanged.
			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsDeleteInRelationList.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		relationType	= Serializer.LoadByte( LoadStream );
	}

	/**
	* Method for loading data of the message from the byte stream. (overried abstract function of XDR.IMessage)
	* @param Stream		- byte stream containing serialized data
	* @param offset		- offset in the byte stream there serialized data of this message is located
 	* @return 			- count of bytes loaded from byte stream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList#Load(java.io.InputStream)
	*/
	public int Load( byte[] Stream, int offset ) throws IOException, XDRException
	{
		// offset must lie inside the array, so an empty array is always refused.
		if ( offset >= Stream.length || offset < 0 )
		{
			throw new XDRException( "AnsDeleteInRelationList.Load() - Invalid value of offset" );
		}

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		( (Buffer) LoadStream ).position( offset );

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.getInt();

			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsDeleteInRelationList.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		relationType	= Serializer.LoadByte( LoadStream );

		// This returns the bytes read from offset. For example, offset 0 with the final position
		// 12 returns 12.
		return ( LoadStream.position() - offset );
	}

	/**
	* Method for set flag that define this IMessage instance is sub message or not.
	* @param bSubMessageFlag true when it is sub message
	*/
	public void SetSubMessageFlag( boolean bSubMessageFlag )
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	/**
	* get flag that define this IMessage instance is sub message or not.
	* @return boolean value of sub message flag
	*/
	public boolean GetSubMessageFlag( )
	{
		return bSubMessageFlag;
	}
}
