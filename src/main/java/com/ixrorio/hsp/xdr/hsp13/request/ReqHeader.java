/*
 * Writes and reads a request header holding one transaction id, in the XDR layout of message ID
 * followed by the id. The stream and byte-array forms of Save and Load lay out the same bytes. The
 * sub-message flag, false until changed, removes the leading ID from all of them.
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

/**
 * Header that opens every request; the answer's AnsHeader echoes its transaction id.
 */
public class ReqHeader implements IMessage
{
	public static final int nMsgID = 10814538;

	/**
	 * Carried as a Java long and saved through Serializer.SaveLong; nothing here checks its value.
	 */
	public long			transactionId;

	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "ReqHeader";
	}

	public ReqHeader()
	{
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for transactionId
		nLength += Serializer.GetLongLength(transactionId);

		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for transactionId
		nLength += Serializer.GetLongLength(transactionId);

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// for message ID
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		// for transactionId
		Serializer.SaveLong(SaveStream, transactionId);

	}

	public byte[] Save() throws IOException, XDRException
	{
		// Save() allocates GetMaxLength bytes, and a ByteBuffer write past that capacity throws
		// BufferOverflowException, so both methods must count the same fields.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		byte[] nNewStream;

		// for message ID
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		// for transactionId
		Serializer.SaveLong(SaveStream, transactionId);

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

			// Thrown before transactionId changes, so a header of the wrong type leaves the
			// earlier id in place.
			if(nMsgID != nTempMsgID) throw new XDRException("ReqHeader.Load() - Invalid message identifier");
		}

		// for transactionId
		transactionId = Serializer.LoadLong(LoadStream);

	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException
	{
		// Offset must lie in 0 to length minus one; an offset with fewer than four bytes left
		// passes this check but makes getInt throw BufferUnderflowException while the ID is read.
		if(offset >= Stream.length || offset < 0) throw new XDRException("ReqHeader.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID) throw new XDRException("ReqHeader.Load() - Invalid message identifier");
		}

		// for transactionId
		transactionId = Serializer.LoadLong(LoadStream);

		// The byte count consumed, for example 12 if loading from offset 20 ends at position 32.
		return (LoadStream.position() - offset);
	}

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
