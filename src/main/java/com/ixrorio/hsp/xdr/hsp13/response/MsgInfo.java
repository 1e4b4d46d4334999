/*
 * Converts one member message, two longs and a string, to and from the XDR byte layout, with the
 * message ID in front unless the sub-message flag is set. Every length, save and load method walks
 * the fields in the same order, msgNo, senderMemberNo, content, so a field added to one must be
 * added to all. Save() allocates by GetMaxLength and returns a trimmed copy when the string took
 * less room.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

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

/**
 * One message between members.
 */
public class MsgInfo implements IMessage
{
	public static final int nMsgID = 82534026;

	public long			msgNo;
	public long			senderMemberNo;
	/**
	 * The only field whose size varies, which is where GetLength and GetMaxLength make different
	 * Serializer calls.
	 */
	public String			content;

	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "MsgInfo";
	}

	public MsgInfo()
	{
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for msgNo
		nLength += Serializer.GetLongLength(msgNo);

		// for senderMemberNo
		nLength += Serializer.GetLongLength(senderMemberNo);

		// for content
		nLength += Serializer.GetStringLength(content, "");

		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for msgNo
		nLength += Serializer.GetLongLength(msgNo);

		// for senderMemberNo
		nLength += Serializer.GetLongLength(senderMemberNo);

		// for content
		nLength += Serializer.GetStringMaxLength(content, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// The wrapper adds no buffering, so bytes reach the caller's stream as they are written,
		// and Stream stays the caller's to close.
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// for message ID
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		// for msgNo
		Serializer.SaveLong(SaveStream, msgNo);

		// for senderMemberNo
		Serializer.SaveLong(SaveStream, senderMemberNo);

		// for content
		Serializer.SaveString(SaveStream, content, "");

	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		byte[] nNewStream;

		// for message ID
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		// for msgNo
		Serializer.SaveLong(SaveStream, msgNo);

		// for senderMemberNo
		Serializer.SaveLong(SaveStream, senderMemberNo);

		// for content
		Serializer.SaveString(SaveStream, content, "");

		// Compares the write position with the allocated length; a copy is made only when they
		// differ.
		if(SaveStream.position() != Stream.length)
		{
			nNewStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, nNewStream, 0, SaveStream.position());
		}
		else
		{
			nNewStream = Stream;
		}

		return nNewStream;
	}

	public void Load(InputStream Stream)throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			// Checked before msgNo is assigned, so a mismatch leaves all three fields as they
			// were.
			if(nMsgID != nTempMsgID) throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		}

		// for msgNo
		msgNo = Serializer.LoadLong(LoadStream);

		// for senderMemberNo
		senderMemberNo = Serializer.LoadLong(LoadStream);

		// for content
		content = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException
	{
		// An offset of exactly the array length throws here, as do negative ones.
		if(offset >= Stream.length || offset < 0) throw new XDRException("MsgInfo.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID) throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		}

		// for msgNo
		msgNo = Serializer.LoadLong(LoadStream);

		// for senderMemberNo
		senderMemberNo = Serializer.LoadLong(LoadStream);

		// for content
		content = Serializer.LoadString(LoadStream, "");

		// Returns the size of the message just read, for example 30 if reading started at 10 and
		// stopped at 40.
		return (LoadStream.position() - offset);
	}

	/**
	 * Changes the layout in both directions, so it has to be set the same way before Save and
	 * before Load of the same bytes.
	 */
	private boolean		bSubMessageFlag = false;

	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
