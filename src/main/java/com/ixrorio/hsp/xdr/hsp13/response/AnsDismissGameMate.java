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
 * Definition of message class AnsDismissGameMate
 * 
 * @see XDR.IMessage
 * @see XDR.XDRException
 * @see java.io.IOException
 * 
 */

public class AnsDismissGameMate implements IMessage
{
	/**
	 * Standalone frames begin with this ID, and both Load methods verify it.
	 */
	public static final int nMsgID = 142550698;	// MessageID

	public AnsHeader	header = new AnsHeader();

	/**
	 * When set, the ID int is skipped on size, save and load, and the frame starts with the
	 * header.
	 */
	private boolean	bSubMessageFlag = false;

	/**
	* Method for getting unique identifier of message class AnsDismissGameMate.
	* @return unique identifier of message class AnsDismissGameMate
	*/
	public int GetID( )
	{
		return nMsgID;
	}

	/**
	* Method for getting name of message class AnsDismissGameMate.
	* @return name of message class AnsDismissGameMate
	*/
	public String GetName( )
	{
		return "AnsDismissGameMate";
	}

	/**
	* Method for getting count of bytes being saved. (overried abstract function of XDR.IMessage)
	* @return bytes count of data saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#Save()
	*/
	public int GetLength( ) throws XDRException
	{
		int nLength = 0;

		// The ID is included only for a top-level message, keeping this in step with the writes in
		// both Save methods.
		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );

		return nLength;
	}

	/**
	* Method for calculating maximum count of bytes to be saved.
	* @return maximum bytes count to be saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#Save()
	*/
	public int GetMaxLength( ) throws XDRException
	{
		int nLength = 0;

		// This is identical to GetLength. Save() allocates exactly this many bytes, so every
		// written field must be counted.
		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );

		return nLength;
	}

	/**
	* Method for storing data of message to be transfered into the out stream. (overried abstract function of XDR.IMessage)
	* @param Stream	- java.io.OutputStream for storing data
	* @see java.io.OutputStream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#Save()
	*/
	public void Save( OutputStream Stream ) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		// This writes a four-byte big-endian int, matching the default ByteBuffer order used by
		// the byte-array methods.
		if ( !bSubMessageFlag )	SaveStream.writeInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );
	}

	/**
	* Method for saving data of the message to the byte stream. (overried abstract function of XDR.IMessage)
	* @return saved data ( byte[] ).
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#Save(java.io.OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetLength()
	*/
	public byte[] Save( ) throws IOException, XDRException
	{
		// The buffer is sized from GetMaxLength. Overrunning it causes ByteBuffer to throw.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if ( !bSubMessageFlag )	SaveStream.putInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );

		/* Make streams lenght equal with saved data lenght*/
		byte[] ReturnBuff;

		// The copy is trimmed to the bytes written when the reserved size was larger. Otherwise
		// the array is returned without copying.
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
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#Load(byte[], int)
	*/
	public void Load( InputStream Stream ) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.readInt();

			// A wrong ID throws before the header is touched.
			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsDismissGameMate.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
	}

	/**
	* Method for loading data of the message from the byte stream. (overried abstract function of XDR.IMessage)
	* @param Stream		- byte stream containing serialized data
	* @param offset		- offset in the byte stream there serialized data of this message is located
 	* @return 			- count of bytes loaded from byte stream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate#Load(java.io.InputStream)
	*/
	public int Load( byte[] Stream, int offset ) throws IOException, XDRException
	{
		// The offset has to fall within the array, and an offset equal to its length fails as
		// well, so empty input is rejected.
		if ( offset >= Stream.length || offset < 0 )
		{
			throw new XDRException( "AnsDismissGameMate.Load() - Invalid value of offset" );
		}

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		( (Buffer) LoadStream ).position( offset );

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.getInt();

			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsDismissGameMate.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );

		// This returns the number of bytes consumed from offset, for a caller parsing several
		// messages in one array.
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
