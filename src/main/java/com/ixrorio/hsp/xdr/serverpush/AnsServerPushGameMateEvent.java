/*
 * Encodes and decodes a push message that pairs an AnsHeader with a game number, an opponent
 * number and a one-byte event type. The header is written and read as a nested message through
 * Serializer.SaveMessage and LoadMessage, so its bytes sit between this message's optional ID
 * prefix and gameNo. Each length, save and load method follows that order and checks only this
 * object's own bSubMessageFlag. The header's own flag is never set here.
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

public class AnsServerPushGameMateEvent implements IMessage 
{
	public static final int nMsgID = 0xBDE02CA;
	public int GetID()
	{
		  return nMsgID;
	}
	public String GetName()
	{
		  return "AnsServerPushGameMateEvent";
	}

	/**
	 * Created in the constructor. Save and Load work on this same object, and Load overwrites its
	 * fields instead of replacing it.
	 */
	public AnsHeader header;
	public int gameNo;
	public long opponent;
	/**
	 * A signed Java byte, so only values from -128 to 127 fit; casting a larger int code into it
	 * wraps.
	 */
	public byte gameMateEventType;
	
	public AnsServerPushGameMateEvent() 
	{
		this.header = new AnsHeader();
	}
	
	public int GetLength() throws XDRException 
	{
		int nLength = 0;
		if ( ! bSubMessageFlag ) 
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);

		nLength += Serializer.GetIntLength(gameNo);

		nLength += Serializer.GetLongLength(opponent);

		nLength += Serializer.GetByteLength(gameMateEventType);

		return nLength;
	}
	/**
	 * Same terms as GetLength, with the header sized by GetMessageLength in both, so this bound
	 * equals the exact size for a given state.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		if ( ! bSubMessageFlag ) 
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);

		nLength += Serializer.GetIntLength(gameNo);

		nLength += Serializer.GetLongLength(opponent);

		nLength += Serializer.GetByteLength(gameMateEventType);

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

		Serializer.SaveInt(SaveStream, gameNo);

		Serializer.SaveLong(SaveStream, opponent);

		Serializer.SaveByte(SaveStream, gameMateEventType);

	}

	public byte[] Save() throws IOException,XDRException
	{
		byte [] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if ( ! bSubMessageFlag ) 
		{
			SaveStream.putInt(nMsgID);
		}

		// The header has to come first, because both Load methods read its bytes right after the
		// ID check and before gameNo.
		Serializer.SaveMessage(SaveStream, header);

		Serializer.SaveInt(SaveStream, gameNo);

		Serializer.SaveLong(SaveStream, opponent);

		Serializer.SaveByte(SaveStream, gameMateEventType);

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
				throw new XDRException("AnsServerPushGameMateEvent.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(LoadStream, header);

		gameNo = Serializer.LoadInt(LoadStream);

		opponent = Serializer.LoadLong(LoadStream);

		gameMateEventType = Serializer.LoadByte(LoadStream);

	}

	public int Load(byte [] Stream, int offset) throws IOException,XDRException
	{
		// Rejects a negative offset, or one at or past the end of the array, before any read.
		if (offset >= Stream.length || offset < 0) throw new XDRException("AnsServerPushGameMateEvent.Load() - Invalid value of offset");
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);
		if ( ! bSubMessageFlag ) 
		{
			int nTempMsgID = LoadStream.getInt();
			if ( nMsgID != nTempMsgID )
			{
				throw new XDRException("AnsServerPushGameMateEvent.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(LoadStream, header);

		gameNo = Serializer.LoadInt(LoadStream);

		opponent = Serializer.LoadLong(LoadStream);

		gameMateEventType = Serializer.LoadByte(LoadStream);

		// The count includes the nested header, because LoadMessage reads from the same buffer and
		// its position carries on from there to gameNo.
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
