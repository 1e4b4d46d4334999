/*
 * Carries a transaction id and a status code and converts them to and from binary through the XDR
 * Serializer, transaction id first. Each method first checks bSubMessageFlag to decide whether the
 * 4-byte message ID prefix is part of the encoding. The other message classes in this package hold
 * an AnsHeader as their first field, so its size shifts where their own fields begin.
 */
package com.ixrorio.hsp.xdr.serverpush;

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

public class AnsHeader implements IMessage 
{
	public static final int nMsgID = 0xBC4DD8A;
	public int GetID()
	{
		  return nMsgID;
	}
	public String GetName()
	{
		  return "AnsHeader";
	}

	public long transactionId;
	public int status;
	public int GetLength() throws XDRException 
	{
		int nLength = 0;
		if ( ! bSubMessageFlag ) 
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetLongLength(transactionId);

		nLength += Serializer.GetIntLength(status);
		return nLength;
	}
	/**
	 * Same terms as GetLength, because neither field has a separate maximum size.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		if ( ! bSubMessageFlag ) 
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetLongLength(transactionId);

		nLength += Serializer.GetIntLength(status);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException,XDRException 
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if ( ! bSubMessageFlag ) 
		{
			SaveStream.writeInt(nMsgID);
		}

		// The transaction id is written before the status, and both Load methods read them in the
		// same order.
		Serializer.SaveLong(SaveStream, transactionId);

		Serializer.SaveInt(SaveStream, status);

	}

	public byte[] Save() throws IOException,XDRException
	{
		byte [] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if ( ! bSubMessageFlag ) 
		{
			SaveStream.putInt(nMsgID);
		}

		Serializer.SaveLong(SaveStream, transactionId);

		Serializer.SaveInt(SaveStream, status);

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
			// A standalone header must start with nMsgID; any other value stops the load before
			// either field is touched.
			int nTempMsgID = LoadStream.readInt();
			if ( nMsgID != nTempMsgID )
			{
				throw new XDRException("AnsHeader.Load() - Invalid message identifier");
			}
		}

		transactionId = Serializer.LoadLong(LoadStream);

		status = Serializer.LoadInt(LoadStream);

	}

	public int Load(byte [] Stream, int offset) throws IOException,XDRException
	{
		// Rejects a negative offset, or one at or past the end of the array, before any read.
		if (offset >= Stream.length || offset < 0) throw new XDRException("AnsHeader.Load() - Invalid value of offset");
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);
		if ( ! bSubMessageFlag ) 
		{
			int nTempMsgID = LoadStream.getInt();
			if ( nMsgID != nTempMsgID )
			{
				throw new XDRException("AnsHeader.Load() - Invalid message identifier");
			}
		}

		transactionId = Serializer.LoadLong(LoadStream);

		status = Serializer.LoadInt(LoadStream);

		// Bytes this header took from offset, including the ID prefix only when the sub-message
		// flag is off: offset 0 and end position 16 give 16.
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
};
