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
 * Definition of message class AnsFinishItemDelivery
 * 
 * @see XDR.IMessage
 * @see XDR.XDRException
 * @see java.io.IOException
 * 
 */

public class AnsFinishItemDelivery implements IMessage
{
	/**
	 * Standalone frames carry this ID first, and both Load methods check it.
	 */
	public static final int nMsgID = 187424202;	// MessageID

	public AnsHeader	header = new AnsHeader();
	/**
	 * deliveryResponse is saved and loaded straight after the header. The order must be the same
	 * in all four size, save and load methods.
	 */
	public DeliveryResponse	deliveryResponse = new DeliveryResponse();

	/**
	 * When true, the ID int is omitted, so the frame begins with the header.
	 */
	private boolean	bSubMessageFlag = false;

	/**
	* Method for getting unique identifier of message class AnsFinishItemDelivery.
	* @return unique identifier of message class AnsFinishItemDelivery
	*/
	public int GetID( )
	{
		return nMsgID;
	}

	/**
	* Method for getting name of message class AnsFinishItemDelivery.
	* @return name of message class AnsFinishItemDelivery
	*/
	public String GetName( )
	{
		return "AnsFinishItemDelivery";
	}

	/**
	* Method for getting count of bytes being saved. (overried abstract function of XDR.IMessage)
	* @return bytes count of data saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#Save()
	*/
	public int GetLength( ) throws XDRException
	{
		int nLength = 0;

		// The ID is counted only when top-level, matching both Save methods.
		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );
		// This adds the nested message's own reported size. It must be called in the same order as
		// in Save.
		nLength += Serializer.GetMessageLength( deliveryResponse );

		return nLength;
	}

	/**
	* Method for calculating maximum count of bytes to be saved.
	* @return maximum bytes count to be saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#Save()
	*/
	public int GetMaxLength( ) throws XDRException
	{
		int nLength = 0;

		// This gives the same total as GetLength. Save() uses it as its buffer size, so any field
		// added to Save must also be counted here.
		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetMessageLength( deliveryResponse );

		return nLength;
	}

	/**
	* Method for storing data of message to be transfered into the out stream. (overried abstract function of XDR.IMessage)
	* @param Stream	- java.io.OutputStream for storing data
	* @see java.io.OutputStream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#Save()
	*/
	public void Save( OutputStream Stream ) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		// This writes a four-byte big-endian int, the same layout the ByteBuffer paths read and
		// write.
		if ( !bSubMessageFlag )	SaveStream.writeInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveMessage( SaveStream, deliveryResponse );
	}

	/**
	* Method for saving data of the message to the byte stream. (overried abstract function of XDR.IMessage)
	* @return saved data ( byte[] ).
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#Save(java.io.OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetLength()
	*/
	public byte[] Save( ) throws IOException, XDRException
	{
		// A ByteBuffer throws on overflow if the nested messages write more than this size
		// reports.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if ( !bSubMessageFlag )	SaveStream.putInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveMessage( SaveStream, deliveryResponse );

		/* Make streams lenght equal with saved data lenght*/
		byte[] ReturnBuff;

		// The result is trimmed to the bytes written. If the size is exact, the same array is
		// returned.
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
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#Load(byte[], int)
	*/
	public void Load( InputStream Stream ) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.readInt();

			// An ID mismatch throws before either nested message is loaded.
			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsFinishItemDelivery.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		Serializer.LoadMessage( LoadStream, deliveryResponse );
	}

	/**
	* Method for loading data of the message from the byte stream. (overried abstract function of XDR.IMessage)
	* @param Stream		- byte stream containing serialized data
	* @param offset		- offset in the byte stream there serialized data of this message is located
 	* @return 			- count of bytes loaded from byte stream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery#Load(java.io.InputStream)
	*/
	public int Load( byte[] Stream, int offset ) throws IOException, XDRException
	{
		// An offset at or past the array end, or a negative one, is refused, so an empty array
		// always fails.
		if ( offset >= Stream.length || offset < 0 )
		{
			throw new XDRException( "AnsFinishItemDelivery.Load() - Invalid value of offset" );
		}

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		( (Buffer) LoadStream ).position( offset );

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.getInt();

			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsFinishItemDelivery.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		Serializer.LoadMessage( LoadStream, deliveryResponse );

		// This returns the bytes read from offset. For example, offset 4 with the final position
		// 40 returns 36.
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
