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
 * Response message for one entry in a ranking list, embedding the member's Profile ahead of the
 * scores.
 */
public class RankingItem implements IMessage
{
	/************************************************************************
	 * Public methods, variables
	 ************************************************************************/
	public static final int nMsgID = 233165482;

	public Profile			profile;			// 랭킹 정보가 등록된 회원의 정보
	public int				rankingGrade;			// 해당 유저 랭킹 등수
	public double				rankingScore;			// 해당 유저 랭킹 스코어
	public int				rankChanged;			// 순위 변동
	public String			rankingExtra;			// 유저가 랭킹 등록 시 입력한 extra값
	public String			reserved;			// RFU

	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "RankingItem";
	}

	/************************************************************************
	 * Constructor
	 ************************************************************************/
	public RankingItem()
	{
		// Created eagerly because every method, Load included, writes into or reads from profile,
		// which must not be null.
		profile = new Profile();
	}


	/************************************************************************
	 * IMessage interface implementation
	 ************************************************************************/
	public int GetLength() throws XDRException
	{
		// Includes the embedded Profile's length, so a change to Profile changes this message's
		// size as well.
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for profile
		nLength += Serializer.GetMessageLength(profile);

		// for rankingGrade
		nLength += Serializer.GetIntLength(rankingGrade);

		// for rankingScore
		nLength += Serializer.GetDoubleLength(rankingScore);

		// for rankChanged
		nLength += Serializer.GetIntLength(rankChanged);

		// for rankingExtra
		nLength += Serializer.GetStringLength(rankingExtra, "");

		// for reserved
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		// Uses the Profile's current length for its part; only the two strings here use their
		// maximum length.
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for profile
		nLength += Serializer.GetMessageLength(profile);

		// for rankingGrade
		nLength += Serializer.GetIntLength(rankingGrade);

		// for rankingScore
		nLength += Serializer.GetDoubleLength(rankingScore);

		// for rankChanged
		nLength += Serializer.GetIntLength(rankChanged);

		// for rankingExtra
		nLength += Serializer.GetStringMaxLength(rankingExtra, "");

		// for reserved
		nLength += Serializer.GetStringMaxLength(reserved, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// Profile goes first, so a reader has to decode it completely before reaching
		// rankingGrade.
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// for message ID
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		// for profile
		Serializer.SaveMessage(SaveStream, profile);

		// for rankingGrade
		Serializer.SaveInt(SaveStream, rankingGrade);

		// for rankingScore
		Serializer.SaveDouble(SaveStream, rankingScore);

		// for rankChanged
		Serializer.SaveInt(SaveStream, rankChanged);

		// for rankingExtra
		Serializer.SaveString(SaveStream, rankingExtra, "");

		// for reserved
		Serializer.SaveString(SaveStream, reserved, "");

	}

	public byte[] Save() throws IOException, XDRException
	{
		// Relies on GetMaxLength() covering the Profile's whole encoding as well.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		byte[] nNewStream;

		// for message ID
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		// for profile
		Serializer.SaveMessage(SaveStream, profile);

		// for rankingGrade
		Serializer.SaveInt(SaveStream, rankingGrade);

		// for rankingScore
		Serializer.SaveDouble(SaveStream, rankingScore);

		// for rankChanged
		Serializer.SaveInt(SaveStream, rankChanged);

		// for rankingExtra
		Serializer.SaveString(SaveStream, rankingExtra, "");

		// for reserved
		Serializer.SaveString(SaveStream, reserved, "");

		// Trims the worst-case buffer to the bytes actually written.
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
			// Read before the Profile; a wrong ID throws and leaves the fields unchanged.
			int nTempMsgID = LoadStream.readInt();

			if(nMsgID != nTempMsgID) throw new XDRException("RankingItem.Load() - Invalid message identifier");
		}

		// for profile
		Serializer.LoadMessage(LoadStream, profile);

		// for rankingGrade
		rankingGrade = Serializer.LoadInt(LoadStream);

		// for rankingScore
		rankingScore = Serializer.LoadDouble(LoadStream);

		// for rankChanged
		rankChanged = Serializer.LoadInt(LoadStream);

		// for rankingExtra
		rankingExtra = Serializer.LoadString(LoadStream, "");

		// for reserved
		reserved = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException
	{
		// Only the start offset is checked; reading past the end of the array fails inside the
		// buffer reads.
		if(offset >= Stream.length || offset < 0) throw new XDRException("RankingItem.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID) throw new XDRException("RankingItem.Load() - Invalid message identifier");
		}

		// for profile
		Serializer.LoadMessage(LoadStream, profile);

		// for rankingGrade
		rankingGrade = Serializer.LoadInt(LoadStream);

		// for rankingScore
		rankingScore = Serializer.LoadDouble(LoadStream);

		// for rankChanged
		rankChanged = Serializer.LoadInt(LoadStream);

		// for rankingExtra
		rankingExtra = Serializer.LoadString(LoadStream, "");

		// for reserved
		reserved = Serializer.LoadString(LoadStream, "");

		// Includes the Profile's bytes, so the caller can continue right after this item.
		return (LoadStream.position() - offset);
	}

	/**
	 * Applies only to this message's own ID; the Profile's encoding is left to Serializer.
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
