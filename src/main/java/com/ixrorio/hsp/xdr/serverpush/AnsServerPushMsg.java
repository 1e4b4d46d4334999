/*
 * Joins an AnsHeader and a MsgInfo into one push message, each written and read as a nested
 * message through the XDR Serializer, header first. The only bytes of its own are the optional
 * 4-byte ID prefix, controlled by bSubMessageFlag. Its sizes and the offsets of everything it
 * writes therefore come from the two nested objects.
 */
package com.ixrorio.hsp.xdr.serverpush;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsServerPushMsg implements IMessage 
{
	public static final int nMsgID = 0xD6E4E9A;
	public int GetID()
	{
		  return nMsgID;
	}
	public String GetName()
	{
		  return "AnsServerPushMsg";
	}

	public AnsHeader header;
	public MsgInfo info;
	
	/**
	 * Both nested objects are created here because every length, save and load method passes them
	 * to the Serializer, and Load fills them in place.
	 */
	public AnsServerPushMsg() {
		this.header = new AnsHeader();
		this.info = new MsgInfo();
	}

	public int GetLength() throws XDRException 
	{
		int nLength = 0;
		if ( ! bSubMessageFlag ) 
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);

		nLength += Serializer.GetMessageLength(info);

		return nLength;
	}
	/**
	 * Both parts are sized with GetMessageLength here, as in GetLength, so this bound matches the
	 * exact size.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		if ( ! bSubMessageFlag ) 
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);

		nLength += Serializer.GetMessageLength(info);

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException,XDRException 
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if ( ! bSubMessageFlag ) 
		{
			SaveStream.writeInt(nMsgID);
		}

		Serializer.SaveMessage(SaveStream, header);

		Serializer.SaveMessage(SaveStream, info);

	}

	public byte[] Save() throws IOException,XDRException
	{
		byte [] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if ( ! bSubMessageFlag ) 
		{
			SaveStream.putInt(nMsgID);
		}

		Serializer.SaveMessage(SaveStream, header);

		Serializer.SaveMessage(SaveStream, info);

		// the buffer is sized for the maximum length; trim to what was written
		if ( SaveStream.position() != Stream.length )
		{
			byte [] bReStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, bReStream, 0, SaveStream.position());
			return bReStream;
		}
		else
		{
			return Stream;
		}
	}

	public void Load(InputStream Stream) throws IOException,XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		if ( ! bSubMessageFlag ) 
		{
			int nTempMsgID = LoadStream.readInt();
			if ( nMsgID != nTempMsgID )
			{
				throw new XDRException("AnsServerPushMsg.Load() - Invalid message identifier");
			}
		}

		// The header is read before info, matching the write order in both Save methods; swapping
		// them would misalign every byte after the ID.
		Serializer.LoadMessage(LoadStream, header);

		Serializer.LoadMessage(LoadStream, info);

	}

	public int Load(byte [] Stream, int offset) throws IOException,XDRException
	{
		// Rejects a negative offset, or one at or past the end of the array, before any read.
		if (offset >= Stream.length || offset < 0) throw new XDRException("AnsServerPushMsg.Load() - Invalid value of offset");
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);
		if ( ! bSubMessageFlag ) 
		{
			int nTempMsgID = LoadStream.getInt();
			if ( nMsgID != nTempMsgID )
			{
				throw new XDRException("AnsServerPushMsg.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(LoadStream, header);

		Serializer.LoadMessage(LoadStream, info);

		// Bytes consumed from offset, covering the ID prefix when present plus both nested
		// messages; starting at 8 and ending at 120 gives 112.
		return LoadStream.position() - offset;
	}

	private boolean bSubMessageFlag = false;
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}
	public boolean GetSubMessageFlag()
	{
		return this.bSubMessageFlag;
	}
}
