/*
 * Builds, sizes and reads back a request holding a ReqHeader, two long member numbers, an int
 * gameNo and a counted list of RankingKey messages, preceded by the message ID unless the object
 * is flagged as a sub-message. GetLength and GetMaxLength add up the encoded sizes, Save writes
 * the fields to a stream or to a right-sized array, and Load reads them in the same order and
 * checks the ID. The list goes on the wire as an int count followed by each element. Because the
 * list is rebuilt on every Load, the object can be reused for several reads.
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

public class ReqGetRankingListByMember implements IMessage {
	public static final int nMsgID = 0x0412302a;

	public ReqHeader header = new ReqHeader();

	public long requesterMemberNo;

	public long memberNo;

	public int gameNo;

	/**
	 * Every element must be an IMessage, or sizing and saving throw XDRException. Load always
	 * fills the list with RankingKey objects, so anything stored here must read back as a
	 * RankingKey for a save-then-load round trip to match.
	 */
	public Vector rankingKeyList = new Vector();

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
		return "ReqGetRankingListByMember";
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
		// requesterMemberNo
		nLength += Serializer.GetLongLength(requesterMemberNo);
		// memberNo
		nLength += Serializer.GetLongLength(memberNo);
		// gameNo
		nLength += Serializer.GetIntLength(gameNo);
		// rankingKeyList
		nLength += 4;
		// Four bytes are counted first for the element count that Save writes ahead of the
		// elements; with an empty list only those four are added.
		for (int i = 0; i < rankingKeyList.size(); i++) {
			Object Temp = rankingKeyList.elementAt(i);
			if (!(Temp instanceof IMessage))
				throw new XDRException(
								"ReqGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage.");

			nLength += Serializer.GetMessageLength((IMessage) Temp);
		}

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
		// requesterMemberNo
		nLength += Serializer.GetLongLength(requesterMemberNo);
		// memberNo
		nLength += Serializer.GetLongLength(memberNo);
		// gameNo
		nLength += Serializer.GetIntLength(gameNo);
		// rankingKeyList
		nLength += 4;
		for (int i = 0; i < rankingKeyList.size(); i++) {
			Object Temp = rankingKeyList.elementAt(i);
			if (!(Temp instanceof IMessage))
				throw new XDRException(
								"ReqGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage.");

			nLength += Serializer.GetMessageLength((IMessage) Temp);
		}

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
		// requesterMemberNo 저장
		Serializer.SaveLong(SaveStream, requesterMemberNo);
		// memberNo 저장
		Serializer.SaveLong(SaveStream, memberNo);
		// gameNo 저장
		Serializer.SaveInt(SaveStream, gameNo);
		// rankingKeyList 저장
		Serializer.SaveInt(SaveStream, rankingKeyList.size());
		// Elements are type-checked while writing, so a bad element is found only after the ID,
		// header, numbers, count and any earlier elements have already gone to the stream.
		for (int i = 0; i < rankingKeyList.size(); i++) {
			Object Temp = rankingKeyList.elementAt(i);
			if (!(Temp instanceof IMessage))
				throw new XDRException(
								"ReqGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage.");

			Serializer.SaveMessage(SaveStream, (IMessage) Temp);
		}

	}

    /**
     * 메시지를 byte[]에 저장합니다. 
     */
	public byte[] Save() throws IOException, XDRException {
		// Sized from GetMaxLength, filled in place, and then copied down below if the final
		// position falls short of the array length.
		byte[] Stream = new byte[GetMaxLength()];
		byte[] bCopyStream;
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		// ID 저장
		if (!bSubMessageFlag) {
			SaveStream.putInt(nMsgID);
		}

		// header 저장
		Serializer.SaveMessage(SaveStream, header);
		// requesterMemberNo 저장
		Serializer.SaveLong(SaveStream, requesterMemberNo);
		// memberNo 저장
		Serializer.SaveLong(SaveStream, memberNo);
		// gameNo 저장
		Serializer.SaveInt(SaveStream, gameNo);
		// rankingKeyList 저장
		Serializer.SaveInt(SaveStream, rankingKeyList.size());
		for (int i = 0; i < rankingKeyList.size(); i++) {
			Object Temp = rankingKeyList.elementAt(i);
			if (!(Temp instanceof IMessage))
				throw new XDRException(
								"ReqGetRankingListByMember.GetLength() - Invalid element type. Element type must be XDR.IMessage.");

			Serializer.SaveMessage(SaveStream, (IMessage) Temp);
		}

		// Trims the array to the bytes actually written: if 60 bytes were reserved and 56 used, a
		// 56-byte copy is returned; otherwise the buffer itself is returned.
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
				throw new XDRException("ReqGetRankingListByMember.Load() - Invalid message identifier");
		}

		// header 로드
		Serializer.LoadMessage(LoadStream, header);
		// requesterMemberNo 로드
		requesterMemberNo = Serializer.LoadLong(LoadStream);
		// memberNo 로드
		memberNo = Serializer.LoadLong(LoadStream);
		// gameNo 로드
		gameNo = Serializer.LoadInt(LoadStream);
		// rankingKeyList 로드
		rankingKeyList.clear();
		// The list was cleared just above, so a second Load replaces the old elements rather than
		// appending; a count of 0 or below runs the loop zero times and leaves the list empty.
		int rankingKeyList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < rankingKeyList_ItemCount; i++) {
			// Each element gets a new RankingKey filled by LoadMessage, so the loaded elements
			// share no state with one another or with earlier loads.
			RankingKey Item = new RankingKey();
			Serializer.LoadMessage(LoadStream, Item);
			rankingKeyList.addElement(Item);
		}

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
					"ReqGetRankingListByMember.Load() - Invalid value of offset");

		// Wraps the whole array and then moves to the offset; the cast keeps the call bound to
		// Buffer.position(int), which has that form on every Java release.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);

		// ID 검증
		if (!bSubMessageFlag) {
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException(
						"ReqGetRankingListByMember.Load() - Invalid message identifier");
		}

		// header 로드
		Serializer.LoadMessage(LoadStream, header);
		// requesterMemberNo 로드
		requesterMemberNo = Serializer.LoadLong(LoadStream);
		// memberNo 로드
		memberNo = Serializer.LoadLong(LoadStream);
		// gameNo 로드
		gameNo = Serializer.LoadInt(LoadStream);
		// rankingKeyList 로드
		rankingKeyList.clear();
		int rankingKeyList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < rankingKeyList_ItemCount; i++) {
			RankingKey Item = new RankingKey();
			Serializer.LoadMessage(LoadStream, Item);
			rankingKeyList.addElement(Item);
		}

		// Returns the bytes consumed from the offset: starting at 8 and ending at 60 gives 52,
		// which a caller can add to its own offset to read what follows.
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
