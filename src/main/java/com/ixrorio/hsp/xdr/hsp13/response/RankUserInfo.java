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
 * Response message for one user's ranking entry; field order below is the wire order and must
 * match in every method.
 */
public class RankUserInfo implements IMessage
{
	/************************************************************************
	 * Public methods, variables
	 ************************************************************************/
	public static final int nMsgID = 40323850;

	public long				memberNo;			// 랭킹 등록된 member No
	public int				rank;			// 해당 유저 랭킹 순위
	public int				rankChange;			// 종전 랭킹 순위
	public double				score;			// 해당 유저 랭킹 스코어
	public String			extra;			// 유저가 랭킹등록시 보낸 extra 값
	public String			lastUpdateTime;			// 해당 유저가 마지막으로 랭킹에 등록된 시간

	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "RankUserInfo";
	}

	/************************************************************************
	 * Constructor
	 ************************************************************************/
	public RankUserInfo()
	{
	}


	/************************************************************************
	 * IMessage interface implementation
	 ************************************************************************/
	public int GetLength() throws XDRException
	{
		// Must count the same fields as Save, including the message ID only when it is not a
		// sub-message.
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for memberNo
		nLength += Serializer.GetLongLength(memberNo);

		// for rank
		nLength += Serializer.GetIntLength(rank);

		// for rankChange
		nLength += Serializer.GetIntLength(rankChange);

		// for score
		nLength += Serializer.GetDoubleLength(score);

		// for extra
		nLength += Serializer.GetStringLength(extra, "");

		// for lastUpdateTime
		nLength += Serializer.GetStringLength(lastUpdateTime, "");

		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		// Numeric fields have fixed sizes, so only the two strings make this larger than
		// GetLength().
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for memberNo
		nLength += Serializer.GetLongLength(memberNo);

		// for rank
		nLength += Serializer.GetIntLength(rank);

		// for rankChange
		nLength += Serializer.GetIntLength(rankChange);

		// for score
		nLength += Serializer.GetDoubleLength(score);

		// for extra
		nLength += Serializer.GetStringMaxLength(extra, "");

		// for lastUpdateTime
		nLength += Serializer.GetStringMaxLength(lastUpdateTime, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// Writes straight to the caller's stream; nothing is buffered or closed here.
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// for message ID
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		// for memberNo
		Serializer.SaveLong(SaveStream, memberNo);

		// for rank
		Serializer.SaveInt(SaveStream, rank);

		// for rankChange
		Serializer.SaveInt(SaveStream, rankChange);

		// for score
		Serializer.SaveDouble(SaveStream, score);

		// for extra
		Serializer.SaveString(SaveStream, extra, "");

		// for lastUpdateTime
		Serializer.SaveString(SaveStream, lastUpdateTime, "");

	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocated from the worst case so the fields cannot run past the end while strings stay
		// within their maximum length.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		byte[] nNewStream;

		// for message ID
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		// for memberNo
		Serializer.SaveLong(SaveStream, memberNo);

		// for rank
		Serializer.SaveInt(SaveStream, rank);

		// for rankChange
		Serializer.SaveInt(SaveStream, rankChange);

		// for score
		Serializer.SaveDouble(SaveStream, score);

		// for extra
		Serializer.SaveString(SaveStream, extra, "");

		// for lastUpdateTime
		Serializer.SaveString(SaveStream, lastUpdateTime, "");

		// Example: if the maximum is 100 and 60 bytes were written, a new 60-byte array is
		// returned; if all 100 were used, the buffer itself is returned.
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
			// Only a top-level message starts with the ID, so this read is skipped for a
			// sub-message.
			int nTempMsgID = LoadStream.readInt();

			if(nMsgID != nTempMsgID) throw new XDRException("RankUserInfo.Load() - Invalid message identifier");
		}

		// for memberNo
		memberNo = Serializer.LoadLong(LoadStream);

		// for rank
		rank = Serializer.LoadInt(LoadStream);

		// for rankChange
		rankChange = Serializer.LoadInt(LoadStream);

		// for score
		score = Serializer.LoadDouble(LoadStream);

		// for extra
		extra = Serializer.LoadString(LoadStream, "");

		// for lastUpdateTime
		lastUpdateTime = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException
	{
		// Checks only the start offset; a truncated body still fails later inside the ByteBuffer
		// reads.
		if(offset >= Stream.length || offset < 0) throw new XDRException("RankUserInfo.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID) throw new XDRException("RankUserInfo.Load() - Invalid message identifier");
		}

		// for memberNo
		memberNo = Serializer.LoadLong(LoadStream);

		// for rank
		rank = Serializer.LoadInt(LoadStream);

		// for rankChange
		rankChange = Serializer.LoadInt(LoadStream);

		// for score
		score = Serializer.LoadDouble(LoadStream);

		// for extra
		extra = Serializer.LoadString(LoadStream, "");

		// for lastUpdateTime
		lastUpdateTime = Serializer.LoadString(LoadStream, "");

		// Length of this message in the array, letting the caller find where the next one starts.
		return (LoadStream.position() - offset);
	}

	/**
	 * Defaults to a top-level message; a containing message sets this before encoding or decoding.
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
