/*
 * Carries an int factor, a one-byte period and three strings (name, unit text, reserved), and
 * serializes them through the XDR Serializer to a stream or a byte array and back. GetLength,
 * GetMaxLength, both Save overloads and both Load overloads each handle the fields in one fixed
 * order: factor, period, name, unit, reserved. Changing that order in one place breaks every
 * reader of the others. The per-instance sub-message flag decides whether the int nMsgID leads the
 * encoding, and it must match on both ends.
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

public class RankingInfo implements IMessage
{
	/************************************************************************
	 * Public methods, variables
	 ************************************************************************/
	public static final int nMsgID = 221292762;

	public int				rankingFactor;			// 랭킹 항목 ID
	/**
	 * Kept and sent as one signed byte, so only -128 to 127 round-trip; a sender's value of 200
	 * would read back as -56.
	 */
	public byte				rankingPeriod;			// 랭킹 기간 ID
	public String			rankingName;			// 랭킹 명
	public String			unitTxt;			// 랭킹에 등록하는 Score 단위
	public String			reserved;			// RFU

	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "RankingInfo";
	}

	/************************************************************************
	 * Constructor
	 ************************************************************************/
	public RankingInfo()
	{
	}


	/************************************************************************
	 * IMessage interface implementation
	 ************************************************************************/
	public int GetLength() throws XDRException
	{
		// Size for the values as they stand now, found by asking Serializer for each field in wire
		// order plus four-byte-style ID space when not a sub-message.
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for rankingFactor
		nLength += Serializer.GetIntLength(rankingFactor);

		// for rankingPeriod
		nLength += Serializer.GetByteLength(rankingPeriod);

		// for rankingName
		nLength += Serializer.GetStringLength(rankingName, "");

		// for unitTxt
		nLength += Serializer.GetStringLength(unitTxt, "");

		// for reserved
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		// Differs from GetLength only in the three strings, which use GetStringMaxLength; the int
		// and the byte measure the same in both. Save() relies on this total being large enough
		// for everything it writes.
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for rankingFactor
		nLength += Serializer.GetIntLength(rankingFactor);

		// for rankingPeriod
		nLength += Serializer.GetByteLength(rankingPeriod);

		// for rankingName
		nLength += Serializer.GetStringMaxLength(rankingName, "");

		// for unitTxt
		nLength += Serializer.GetStringMaxLength(unitTxt, "");

		// for reserved
		nLength += Serializer.GetStringMaxLength(reserved, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// Streams the fields in wire order straight to the caller; nothing is buffered or measured
		// first.
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// for message ID
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		// for rankingFactor
		Serializer.SaveInt(SaveStream, rankingFactor);

		// for rankingPeriod
		Serializer.SaveByte(SaveStream, rankingPeriod);

		// for rankingName
		Serializer.SaveString(SaveStream, rankingName, "");

		// for unitTxt
		Serializer.SaveString(SaveStream, unitTxt, "");

		// for reserved
		Serializer.SaveString(SaveStream, reserved, "");

	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocates the worst case from GetMaxLength, writes, then trims to the final position.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		byte[] nNewStream;

		// for message ID
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		// for rankingFactor
		Serializer.SaveInt(SaveStream, rankingFactor);

		// for rankingPeriod
		Serializer.SaveByte(SaveStream, rankingPeriod);

		// for rankingName
		Serializer.SaveString(SaveStream, rankingName, "");

		// for unitTxt
		Serializer.SaveString(SaveStream, unitTxt, "");

		// for reserved
		Serializer.SaveString(SaveStream, reserved, "");

		// If the strings used less than their maximum, the filled prefix is copied into a
		// right-sized array; otherwise the full array is returned as is.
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
		// Each field is overwritten as soon as it is read, so a failure midway leaves the object
		// partly updated.
		DataInputStream LoadStream = new DataInputStream(Stream);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			// Checked before any field, so a wrong ID leaves every field unchanged.
			if(nMsgID != nTempMsgID) throw new XDRException("RankingInfo.Load() - Invalid message identifier");
		}

		// for rankingFactor
		rankingFactor = Serializer.LoadInt(LoadStream);

		// for rankingPeriod
		rankingPeriod = Serializer.LoadByte(LoadStream);

		// for rankingName
		rankingName = Serializer.LoadString(LoadStream, "");

		// for unitTxt
		unitTxt = Serializer.LoadString(LoadStream, "");

		// for reserved
		reserved = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException
	{
		// Rejects a negative offset or one at or past the end, which includes any call on an empty
		// array.
		if(offset >= Stream.length || offset < 0) throw new XDRException("RankingInfo.Load() - Invalid value of offset");

		// The whole array is wrapped, so positions are absolute indexes into Stream; that is why
		// the result subtracts offset.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID) throw new XDRException("RankingInfo.Load() - Invalid message identifier");
		}

		// for rankingFactor
		rankingFactor = Serializer.LoadInt(LoadStream);

		// for rankingPeriod
		rankingPeriod = Serializer.LoadByte(LoadStream);

		// for rankingName
		rankingName = Serializer.LoadString(LoadStream, "");

		// for unitTxt
		unitTxt = Serializer.LoadString(LoadStream, "");

		// for reserved
		reserved = Serializer.LoadString(LoadStream, "");

		// Count of bytes this message used from offset: starting at 5 and ending at 27 returns 22,
		// the step to the next message.
		return (LoadStream.position() - offset);
	}

	/**
	 * True for a message nested in another, where the ID int is omitted from every length, save
	 * and load.
	 */
	private boolean		bSubMessageFlag = false;

	/**
	 * Set before calling GetMaxLength or Save(), since the buffer size and the bytes written both
	 * depend on it.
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
