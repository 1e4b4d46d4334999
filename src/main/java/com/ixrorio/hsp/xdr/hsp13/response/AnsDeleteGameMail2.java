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
 * Definition of message class AnsDeleteGameMail2
 * 
 * @see XDR.IMessage
 * @see XDR.XDRException
 * @see java.io.IOException
 * 
 */

public class AnsDeleteGameMail2 implements IMessage
{
	/**
	 * Every standalone frame starts with this ID, and both Load methods reject a frame whose first
	 * int differs from it.
	 */
	public static final int nMsgID = 217612602;	// MessageID

	public AnsHeader	header = new AnsHeader();

	/**
	 * When true, the message is nested in another one. The ID int is then neither counted, written
	 * nor read, so the enclosing message decides which type follows.
	 */
	private boolean	bSubMessageFlag = false;

	/**
	* Method for getting unique identifier of message class AnsDeleteGameMail2.
	* @return unique identifier of message class AnsDeleteGameMail2
	*/
	public int GetID( )
	{
		return nMsgID;
	}

	/**
	* Method for getting name of message class AnsDeleteGameMail2.
	* @return name of message class AnsDeleteGameMail2
	*/
	public String GetName( )
	{
		return "AnsDeleteGameMail2";
	}

	/**
	* Method for getting count of bytes being saved. (overried abstract function of XDR.IMessage)
	* @return bytes count of data saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#Save()
	*/
	public int GetLength( ) throws XDRException
	{
		int nLength = 0;

		// The ID only counts toward the size when this is a top-level message. This mirrors the
		// write in both Save methods, so the returned size matches the bytes saved.
		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );

		return nLength;
	}

	/**
	* Method for calculating maximum count of bytes to be saved.
	* @return maximum bytes count to be saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#Save()
	*/
	public int GetMaxLength( ) throws XDRException
	{
		int nLength = 0;

		// This gives the same sum as GetLength. Save() uses this value to size its buffer, so it
		// must cover every field written below.
		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );

		return nLength;
	}

	/**
	* Method for storing data of message to be transfered into the out stream. (overried abstract function of XDR.IMessage)
	* @param Stream	- java.io.OutputStream for storing data
	* @see java.io.OutputStream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#Save()
	*/
	public void Save( OutputStream Stream ) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		// DataOutputStream writes this int as four big-endian bytes, the same byte order a freshly
		// wrapped ByteBuffer uses in Save() and Load(byte[], int).
		if ( !bSubMessageFlag )	SaveStream.writeInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );
	}

	/**
	* Method for saving data of the message to the byte stream. (overried abstract function of XDR.IMessage)
	* @return saved data ( byte[] ).
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#Save(java.io.OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetLength()
	*/
	public byte[] Save( ) throws IOException, XDRException
	{
		// The buffer takes the upper bound. If the fields below write more than GetMaxLength
		// reports, the ByteBuffer puts overflow and throw.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if ( !bSubMessageFlag )	SaveStream.putInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );

		/* Make streams lenght equal with saved data lenght*/
		byte[] ReturnBuff;

		// If fewer bytes were written than reserved, the result is trimmed to the bytes actually
		// written. If the count is exact, the buffer is returned as is, with no copy.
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
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#Load(byte[], int)
	*/
	public void Load( InputStream Stream ) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.readInt();

			// A mismatched ID aborts before the header is read, so no partial data from another
			// message type is loaded into this object.
			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsDeleteGameMail2.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
	}

	/**
	* Method for loading data of the message from the byte stream. (overried abstract function of XDR.IMessage)
	* @param Stream		- byte stream containing serialized data
	* @param offset		- offset in the byte stream there serialized data of this message is located
 	* @return 			- count of bytes loaded from byte stream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2#Load(java.io.InputStream)
	*/
	public int Load( byte[] Stream, int offset ) throws IOException, XDRException
	{
		// An offset equal to the array length is rejected too, so an empty array always fails
		// here, even for a sub-message.
		if ( offset >= Stream.length || offset < 0 )
		{
			throw new XDRException( "AnsDeleteGameMail2.Load() - Invalid value of offset" );
		}

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		( (Buffer) LoadStream ).position( offset );

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.getInt();

			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsDeleteGameMail2.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );

		// This returns the bytes consumed from offset. For example, offset 10 with the final
		// position 30 returns 20, which lets a caller step to the next message in the same array.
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
