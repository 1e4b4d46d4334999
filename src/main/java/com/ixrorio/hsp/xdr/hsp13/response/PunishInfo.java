/*
 * Holds a record of a string code, an int count, a validity-date string and a reserved string, and
 * turns it into bytes and back through the XDR Serializer. The length, save and load methods all
 * walk the same four fields in the same order: code, count, valid date, reserved. A field added or
 * moved in one of them must move in all six. Unless the sub-message flag is set, the bytes begin
 * with the int nMsgID, and loading checks that int before reading any field.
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

public class PunishInfo implements IMessage
{
	/************************************************************************
	 * Public methods, variables
	 ************************************************************************/
	public static final int nMsgID = 167442410;

	public String			punishCode;			// 정지구분 코드
	public int				punishCount;			// 동일 정지 코드 count
	public String			punishValidDate;			// 정지 유효기간
	public String			reserved;			// 향후 사용을 위한 reserved

	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "PunishInfo";
	}

	/************************************************************************
	 * Constructor
	 ************************************************************************/
	public PunishInfo()
	{
	}


	/************************************************************************
	 * IMessage interface implementation
	 ************************************************************************/
	public int GetLength() throws XDRException
	{
		// Adds up the encoded size of each field as Serializer measures it for the current values;
		// the ID int is counted only when the instance is not a sub-message.
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for punishCode
		nLength += Serializer.GetStringLength(punishCode, "");

		// for punishCount
		nLength += Serializer.GetIntLength(punishCount);

		// for punishValidDate
		nLength += Serializer.GetStringLength(punishValidDate, "");

		// for reserved
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		// Same field walk as GetLength, but the three strings are measured with
		// GetStringMaxLength. Save() sizes its array from this value, so it must not fall below
		// what the Save calls write, or the ByteBuffer overflows.
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for punishCode
		nLength += Serializer.GetStringMaxLength(punishCode, "");

		// for punishCount
		nLength += Serializer.GetIntLength(punishCount);

		// for punishValidDate
		nLength += Serializer.GetStringMaxLength(punishValidDate, "");
		
		// for reserved
		nLength += Serializer.GetStringMaxLength(reserved, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// Writes straight into the caller's stream with no length prefix. writeInt is big-endian,
		// as is the ByteBuffer default used by Save(), so both save paths encode the ID the same
		// way.
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// for message ID
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		// for punishCode
		Serializer.SaveString(SaveStream, punishCode, "");

		// for punishCount
		Serializer.SaveInt(SaveStream, punishCount);

		// for punishValidDate
		Serializer.SaveString(SaveStream, punishValidDate, "");
		
		// for reserved
		Serializer.SaveString(SaveStream, reserved, "");

	}

	public byte[] Save() throws IOException, XDRException
	{
		// Scratch array sized to the maximum; the actual write may stop short of its end.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		byte[] nNewStream;

		// for message ID
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		// for punishCode
		Serializer.SaveString(SaveStream, punishCode, "");

		// for punishCount
		Serializer.SaveInt(SaveStream, punishCount);

		// for punishValidDate
		Serializer.SaveString(SaveStream, punishValidDate, "");
		
		// for reserved
		Serializer.SaveString(SaveStream, reserved, "");

		// Trims to what was written: a 50-byte maximum with writing stopping at position 38 yields
		// a new 38-byte copy, while an exact fit returns the array itself.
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
		// Fields are assigned as they are read, so an exception partway leaves earlier fields
		// holding new values and later ones their old values.
		DataInputStream LoadStream = new DataInputStream(Stream);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			// A mismatch throws before any field is touched.
			if(nMsgID != nTempMsgID) throw new XDRException("PunishInfo.Load() - Invalid message identifier");
		}

		// for punishCode
		punishCode = Serializer.LoadString(LoadStream, "");

		// for punishCount
		punishCount = Serializer.LoadInt(LoadStream);

		// for punishValidDate
		punishValidDate = Serializer.LoadString(LoadStream, "");
		
		// for reserved
		reserved = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException
	{
		// The offset must lie in [0, Stream.length), so an empty array is always rejected.
		if(offset >= Stream.length || offset < 0) throw new XDRException("PunishInfo.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID) throw new XDRException("PunishInfo.Load() - Invalid message identifier");
		}

		// for punishCode
		punishCode = Serializer.LoadString(LoadStream, "");

		// for punishCount
		punishCount = Serializer.LoadInt(LoadStream);

		// for punishValidDate
		punishValidDate = Serializer.LoadString(LoadStream, "");
		
		// for reserved
		reserved = Serializer.LoadString(LoadStream, "");

		// Returns the bytes consumed, not the end position: starting at offset 10 and ending at
		// position 40 gives 30, which lets a caller step to the next message in the same array.
		return (LoadStream.position() - offset);
	}

	/**
	 * When true, the ID int is left out of lengths, saves and loads; it starts false.
	 */
	private boolean		bSubMessageFlag = false;

	/**
	 * Writer and reader must agree on this flag; otherwise the reader takes the first field bytes
	 * as an ID, or the ID as field data.
	 */
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

}
