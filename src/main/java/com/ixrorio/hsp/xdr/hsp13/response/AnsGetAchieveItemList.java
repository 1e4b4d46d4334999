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
import java.util.Vector;

/**
 * Definition of message class AnsGetAchieveItemList
 * 
 * @see XDR.IMessage
 * @see XDR.XDRException
 * @see java.io.IOException
 * 
 */

public class AnsGetAchieveItemList implements IMessage
{
	/**
	 * Top-level frames start with this ID, and both Load methods verify it.
	 */
	public static final int nMsgID = 210697322;	// MessageID

	public AnsHeader	header = new AnsHeader();
	/**
	 * Load only ever fills this list with AchieveItem. Save and the size methods accept any
	 * IMessage element and throw for anything else.
	 */
	public Vector	achieveItemList = new Vector();	// element: AchieveItem

	/**
	 * When true, the ID int is skipped, so the frame begins with the header.
	 */
	private boolean	bSubMessageFlag = false;

	/**
	* Method for getting unique identifier of message class AnsGetAchieveItemList.
	* @return unique identifier of message class AnsGetAchieveItemList
	*/
	public int GetID( )
	{
		return nMsgID;
	}

	/**
	* Method for getting name of message class AnsGetAchieveItemList.
	* @return name of message class AnsGetAchieveItemList
	*/
	public String GetName( )
	{
		return "AnsGetAchieveItemList";
	}

	/**
	* Method for getting count of bytes being saved. (overried abstract function of XDR.IMessage)
	* @return bytes count of data saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#Save()
	*/
	public int GetLength( ) throws XDRException
	{
		int nLength = 0;

		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );
		// This is the fixed 4-byte slot for the element count that Save writes through
		// Serializer.SaveInt. The size is hard-coded here, not taken from Serializer.
		nLength += 4;	// array length

		// An element that is not an IMessage, including a null entry, throws XDRException, so no
		// size is returned for such a list.
		for (int x = 0;x < achieveItemList.size(); x++)
		{
			Object Item = achieveItemList.elementAt( x );

			if( !( Item instanceof IMessage ) )
			{
				throw new XDRException( "AnsGetAchieveItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}

			nLength += Serializer.GetMessageLength( (IMessage)Item );
		}

		return nLength;
	}

	/**
	* Method for calculating maximum count of bytes to be saved.
	* @return maximum bytes count to be saved by method "void Save( OutputStream )"
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#Save(OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#Save()
	*/
	public int GetMaxLength( ) throws XDRException
	{
		int nLength = 0;

		// This is the same computation as GetLength. Save() sizes its buffer from it, so the
		// 4-byte count and every element must be included.
		if ( !bSubMessageFlag )	nLength += Serializer.GetIntLength( nMsgID ); // MessageID
		
		nLength += Serializer.GetMessageLength( header );
		// The element count slot is always counted, so an empty list still takes these 4 bytes.
		nLength += 4;	// array length

		for (int x = 0;x < achieveItemList.size(); x++)
		{
			Object Item = achieveItemList.elementAt( x );

			if( !( Item instanceof IMessage ) )
			{
				throw new XDRException( "AnsGetAchieveItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}

			nLength += Serializer.GetMessageLength( (IMessage)Item );
		}

		return nLength;
	}

	/**
	* Method for storing data of message to be transfered into the out stream. (overried abstract function of XDR.IMessage)
	* @param Stream	- java.io.OutputStream for storing data
	* @see java.io.OutputStream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#Save()
	*/
	public void Save( OutputStream Stream ) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		if ( !bSubMessageFlag )	SaveStream.writeInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );
		// The count goes before the elements so that Load knows how many AchieveItem messages to
		// read.
		Serializer.SaveInt( SaveStream,  achieveItemList.size() );	// array length

		for (int x = 0;x < achieveItemList.size(); x++)
		{
			Object Item = achieveItemList.elementAt( x );

			// This check runs inside the write loop, so a bad element throws after earlier
			// elements may already have been written to the stream.
			if( !( Item instanceof IMessage ) )
			{
				throw new XDRException( "AnsGetAchieveItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}

			Serializer.SaveMessage( SaveStream, (IMessage) Item );
		}
	}

	/**
	* Method for saving data of the message to the byte stream. (overried abstract function of XDR.IMessage)
	* @return saved data ( byte[] ).
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#Save(java.io.OutputStream)
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetLength()
	*/
	public byte[] Save( ) throws IOException, XDRException
	{
		// The buffer size comes from the same element walk as GetLength. A list changed between
		// that call and the loop below can overrun the buffer.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if ( !bSubMessageFlag )	SaveStream.putInt( nMsgID ); // MessageID
		
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveInt( SaveStream,  achieveItemList.size() );	// array length

		for (int x = 0;x < achieveItemList.size(); x++)
		{
			Object Item = achieveItemList.elementAt( x );

			if( !( Item instanceof IMessage ) )
			{
				throw new XDRException( "AnsGetAchieveItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}

			Serializer.SaveMessage( SaveStream, (IMessage) Item );
		}

		/* Make streams lenght equal with saved data lenght*/
		byte[] ReturnBuff;

		// The array is trimmed to the bytes written when fewer were written than reserved.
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
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#Load(byte[], int)
	*/
	public void Load( InputStream Stream ) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );
		int achieveItemList_ItemCount = 0;	// for achieveItemList counter

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.readInt();

			// The ID is checked before the list is cleared, so a mismatched frame leaves the
			// current elements in place.
			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsGetAchieveItemList.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		// Earlier contents are dropped. Once the header has loaded, the list holds only elements
		// from this frame, even if a later element fails partway.
		achieveItemList.clear();

		// A count of zero or a negative count leaves the list empty, because the loop below does
		// not run.
		achieveItemList_ItemCount = Serializer.LoadInt( LoadStream );

		for ( int x = 0; x < achieveItemList_ItemCount; x ++ )
		{
			// Each element is a fresh AchieveItem, so the list never shares objects with a
			// previous load.
			AchieveItem Item = new AchieveItem();
			Serializer.LoadMessage( LoadStream, Item );

			achieveItemList.addElement( Item );
		}
	}

	/**
	* Method for loading data of the message from the byte stream. (overried abstract function of XDR.IMessage)
	* @param Stream		- byte stream containing serialized data
	* @param offset		- offset in the byte stream there serialized data of this message is located
 	* @return 			- count of bytes loaded from byte stream
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#GetMaxLength()
	* @see com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList#Load(java.io.InputStream)
	*/
	public int Load( byte[] Stream, int offset ) throws IOException, XDRException
	{
		// An offset must point inside the array, and an offset equal to its length fails, so empty
		// input is rejected.
		if ( offset >= Stream.length || offset < 0 )
		{
			throw new XDRException( "AnsGetAchieveItemList.Load() - Invalid value of offset" );
		}

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		( (Buffer) LoadStream ).position( offset );
		int achieveItemList_ItemCount = 0;	// for achieveItemList counter

		if ( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.getInt();

			if ( nMsgID != nTempMsgID )	throw new XDRException( "AnsGetAchieveItemList.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		// The list is cleared only after the ID and header have been read, matching the stream
		// version.
		achieveItemList.clear();

		// A negative count loads no elements. A positive one reads that many AchieveItem messages
		// in sequence.
		achieveItemList_ItemCount = Serializer.LoadInt( LoadStream );

		for ( int x = 0; x < achieveItemList_ItemCount; x ++ )
		{
			AchieveItem Item = new AchieveItem();
			Serializer.LoadMessage( LoadStream, Item );

			achieveItemList.addElement( Item );
		}

		// This returns the bytes consumed from offset, including the 4-byte count and all
		// elements.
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
