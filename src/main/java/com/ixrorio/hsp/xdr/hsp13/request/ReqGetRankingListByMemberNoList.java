/*
 * Builds, sizes and reads back a request whose fields go on the wire in this order: ReqHeader, a
 * long targetMemberNo, a counted list of long member numbers, an int gameNo, a nested RankingKey
 * message, a boolean past, and the ints offset and count. The message ID comes first unless the
 * object is flagged as a sub-message. GetLength and GetMaxLength add up the sizes, Save writes to
 * a stream or to a right-sized array, and Load reads the same order back and checks the ID. Since
 * header and rankingKey are created once and refilled in place, references to them stay valid
 * across loads.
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
import java.util.Vector;

public class ReqGetRankingListByMemberNoList implements IMessage {
	public static final int nMsgID = 0x0d34007a;

	public ReqHeader header = new ReqHeader();

	public long targetMemberNo;

	/**
	 * Every element must be a Long, or sizing and saving throw XDRException; Load always fills it
	 * with Long objects, so a saved list loads back equal.
	 */
	public Vector memberNoList = new Vector();

	public int gameNo;

	/**
	 * Created once and refilled in place by Load rather than replaced, so a reference taken before
	 * a load sees the new values afterwards.
	 */
	public RankingKey rankingKey = new RankingKey();

	public boolean past;

	/**
	 * Written and read as plain ints with no range check here; this is a message field and is
	 * unrelated to the offset parameter of Load(byte[], int).
	 */
	public int offset;

	public int count;

	/**
	 * When true, the ID is left out of the length, of Save and of Load alike, so a message nested
	 * inside another one carries no ID of its own.
	 */
	private boolean bSubMessageFlag = false;

	/**
	 * 메시지의 ID를 반환합니다. 
	 */
	public int GetID() {
		return nMsgID;
	}
	
	/**
	 * 메시지의 이름을 반환합니다. 
	 */
	public String GetName() {
		return "ReqGetRankingListByMemberNoList";
	}

	/**
	 * 메시지의 길이를 반환합니다. 배열/스트링/바이너리 길이를 모두 포함합니다.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;

		// ID
		if (!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		// header
		nLength += Serializer.GetMessageLength(header);
		// targetMemberNo
		nLength += Serializer.GetLongLength(targetMemberNo);
		// memberNoList
		nLength += 4;
		// After four bytes for the count, each Long adds its encoded size; for three member
		// numbers the list costs 4 plus three GetLongLength results, and an empty list costs just
		// the 4.
		for (int i = 0; i < memberNoList.size(); i++) {
			Object TempObject = memberNoList.elementAt(i);
			if (!(TempObject instanceof Long))
				throw new XDRException(
								"ReqGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");

			nLength += Serializer.GetLongLength(((Long) TempObject)
					.longValue());
		}
		// gameNo
		nLength += Serializer.GetIntLength(gameNo);
		// rankingKey
		nLength += Serializer.GetMessageLength(rankingKey);
		// past
		nLength += Serializer.GetBooleanLength(past);
		// offset
		nLength += Serializer.GetIntLength(offset);
		// count
		nLength += Serializer.GetIntLength(count);

		return nLength;
	}

    /**
     * 메시지가 가질 수 있는 최대 길이를 반환합니다.
     */
	public int GetMaxLength() throws XDRException {
		// Computed field by field in the same way as GetLength, so the array that Save() allocates
		// from it fits what Save() then writes.
		int nLength = 0;

		// ID
		if (!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		// header
		nLength += Serializer.GetMessageLength(header);
		// targetMemberNo
		nLength += Serializer.GetLongLength(targetMemberNo);
		// memberNoList
		nLength += 4;
		for (int i = 0; i < memberNoList.size(); i++) {
			Object TempObject = memberNoList.elementAt(i);
			if (!(TempObject instanceof Long))
				throw new XDRException(
								"ReqGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");

			nLength += Serializer.GetLongLength(((Long) TempObject)
					.longValue());
		}
		// gameNo
		nLength += Serializer.GetIntLength(gameNo);
		// rankingKey
		nLength += Serializer.GetMessageLength(rankingKey);
		// past
		nLength += Serializer.GetBooleanLength(past);
		// offset
		nLength += Serializer.GetIntLength(offset);
		// count
		nLength += Serializer.GetIntLength(count);

		return nLength;
	}

    /**
     * 메시지를 OutputStream에 저장합니다. 
     */
	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// ID 저장
		if (!bSubMessageFlag) {
			SaveStream.writeInt(nMsgID);
		}

		// header 저장
		Serializer.SaveMessage(SaveStream, header);
		// targetMemberNo 저장
		Serializer.SaveLong(SaveStream, targetMemberNo);
		// memberNoList 저장
		Serializer.SaveInt(SaveStream, memberNoList.size());
		// Elements are type-checked while writing, so a non-Long is found only after the ID,
		// header, targetMemberNo, count and any earlier numbers have already gone to the stream.
		for (int i = 0; i < memberNoList.size(); i++) {
			Object TempObject = memberNoList.elementAt(i);
			if (!(TempObject instanceof Long))
				throw new XDRException(
								"ReqGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");

			Serializer.SaveLong(SaveStream, ((Long) TempObject).longValue());
		}
		// gameNo 저장
		Serializer.SaveInt(SaveStream, gameNo);
		// rankingKey 저장
		Serializer.SaveMessage(SaveStream, rankingKey);
		// past 저장
		Serializer.SaveBoolean(SaveStream, past);
		// offset 저장
		Serializer.SaveInt(SaveStream, offset);
		// count 저장
		Serializer.SaveInt(SaveStream, count);

	}

    /**
     * 메시지를 byte[]에 저장합니다. 
     */
	public byte[] Save() throws IOException, XDRException {
		// Sized from GetMaxLength, filled in place, and copied down below if the final position
		// falls short of the array length.
		byte[] Stream = new byte[GetMaxLength()];
		byte[] bCopyStream;
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		// ID 저장
		if (!bSubMessageFlag) {
			SaveStream.putInt(nMsgID);
		}

		// header 저장
		Serializer.SaveMessage(SaveStream, header);
		// targetMemberNo 저장
		Serializer.SaveLong(SaveStream, targetMemberNo);
		// memberNoList 저장
		Serializer.SaveInt(SaveStream, memberNoList.size());
		for (int i = 0; i < memberNoList.size(); i++) {
			Object TempObject = memberNoList.elementAt(i);
			if (!(TempObject instanceof Long))
				throw new XDRException(
								"ReqGetRankingListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");

			Serializer.SaveLong(SaveStream, ((Long) TempObject).longValue());
		}
		// gameNo 저장
		Serializer.SaveInt(SaveStream, gameNo);
		// rankingKey 저장
		Serializer.SaveMessage(SaveStream, rankingKey);
		// past 저장
		Serializer.SaveBoolean(SaveStream, past);
		// offset 저장
		Serializer.SaveInt(SaveStream, offset);
		// count 저장
		Serializer.SaveInt(SaveStream, count);

		// Trims the array to the bytes actually written: if 80 bytes were reserved and 72 used, a
		// 72-byte copy is returned; otherwise the buffer itself is returned without a copy.
		if (SaveStream.position() != Stream.length) {
			bCopyStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, bCopyStream, 0, SaveStream.position());
		} else
			bCopyStream = Stream;

		return bCopyStream;
	}

    /**
     * 메시지를 InputStream에서 읽어옵니다. 
     */
	public void Load(InputStream Stream) throws IOException, XDRException {
		DataInputStream LoadStream = new DataInputStream(Stream);

		// ID 검증
		if (!bSubMessageFlag) {
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetRankingListByMemberNoList.Load() - Invalid message identifier");
		}

		// header 로드
		Serializer.LoadMessage(LoadStream, header);
		// targetMemberNo 로드
		targetMemberNo = Serializer.LoadLong(LoadStream);
		// memberNoList 로드
		memberNoList.clear();
		// The list was cleared just above, so a second Load replaces the old numbers rather than
		// appending; a count of 0 or below leaves it empty and reading goes straight on to gameNo.
		int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < memberNoList_ItemCount; i++) {
			// Each value is boxed as a Long, the only element type that GetLength and Save accept,
			// so a loaded message can be saved again without a type error.
			Long TempObject = new Long(Serializer.LoadLong(LoadStream));
			memberNoList.addElement(TempObject);
		}
		// gameNo 로드
		gameNo = Serializer.LoadInt(LoadStream);
		// rankingKey 로드
		Serializer.LoadMessage(LoadStream, rankingKey);
		// past 로드
		past = Serializer.LoadBoolean(LoadStream);
		// offset 로드
		offset = Serializer.LoadInt(LoadStream);
		// count 로드
		count = Serializer.LoadInt(LoadStream);

	}

    /**
     * 메시지를 byte[]에서 읽어옵니다. 
     */
	public int Load(byte[] Stream, int xdr_member_function_param_offset)
			throws IOException, XDRException {
		// An offset equal to the array length is rejected, so an empty array throws even for
		// offset 0.
		if (xdr_member_function_param_offset >= Stream.length
				|| xdr_member_function_param_offset < 0)
			throw new XDRException(
					"ReqGetRankingListByMemberNoList.Load() - Invalid value of offset");

		// Wraps the whole array and then moves to the offset; the cast keeps the call bound to
		// Buffer.position(int), which has that form on every Java release.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);

		// ID 검증
		if (!bSubMessageFlag) {
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException(
						"ReqGetRankingListByMemberNoList.Load() - Invalid message identifier");
		}

		// header 로드
		Serializer.LoadMessage(LoadStream, header);
		// targetMemberNo 로드
		targetMemberNo = Serializer.LoadLong(LoadStream);
		// memberNoList 로드
		memberNoList.clear();
		int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < memberNoList_ItemCount; i++) {
			Long TempObject = new Long(Serializer.LoadLong(LoadStream));
			memberNoList.addElement(TempObject);
		}
		// gameNo 로드
		gameNo = Serializer.LoadInt(LoadStream);
		// rankingKey 로드
		Serializer.LoadMessage(LoadStream, rankingKey);
		// past 로드
		past = Serializer.LoadBoolean(LoadStream);
		// offset 로드
		offset = Serializer.LoadInt(LoadStream);
		// count 로드
		count = Serializer.LoadInt(LoadStream);

		// Returns the bytes consumed from the offset, not the end position: starting at 12 and
		// ending at 100 gives 88, which a caller can add to its own offset to read the next item.
		return (LoadStream.position() - xdr_member_function_param_offset);
	}

    /**
     * 자신이 서브메시지임을 표시합니다. 
     */
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

    /**
     * 자신이 서브메시지인지 여부를 반환합니다. 
     */
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
