/*
 * Turns one string key into the XDR byte layout and back, through either a stream or a byte array.
 * Both paths handle the message ID first and the key second. Load checks the ID before bucketKey
 * is assigned, so a mismatch leaves the old key in place. Calling SetSubMessageFlag(true) first
 * drops the ID from every length, save and load.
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
 * Key of one game data bucket.
 */
public class GameBucketKey implements IMessage
{
	/**
	 * Written ahead of the key unless the sub-message flag is set, and compared on load so that
	 * bytes of another message type are rejected.
	 */
	public static final int nMsgID = 72942378;

	public String			bucketKey;

	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "GameBucketKey";
	}

	public GameBucketKey()
	{
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for bucketKey
		nLength += Serializer.GetStringLength(bucketKey, "");

		return nLength;
	}

	/**
	 * Sizes the array that Save() allocates; it differs from GetLength only in asking Serializer
	 * for the largest size the string may take.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for bucketKey
		nLength += Serializer.GetStringMaxLength(bucketKey, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// for message ID
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		// for bucketKey
		Serializer.SaveString(SaveStream, bucketKey, "");

	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		byte[] nNewStream;

		// for message ID
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		// for bucketKey
		Serializer.SaveString(SaveStream, bucketKey, "");

		// When fewer bytes were written than allocated, a copy of just the written prefix is
		// returned, so the array length equals the bytes written.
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

			if(nMsgID != nTempMsgID) throw new XDRException("GameBucketKey.Load() - Invalid message identifier");
		}

		// for bucketKey
		bucketKey = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException
	{
		// Offsets outside 0 to length minus one throw before any reading, so an empty array always
		// fails.
		if(offset >= Stream.length || offset < 0) throw new XDRException("GameBucketKey.Load() - Invalid value of offset");

		// The position is set through a Buffer cast so the call resolves to Buffer.position(int),
		// which every Java runtime provides.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID) throw new XDRException("GameBucketKey.Load() - Invalid message identifier");
		}

		// for bucketKey
		bucketKey = Serializer.LoadString(LoadStream, "");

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
