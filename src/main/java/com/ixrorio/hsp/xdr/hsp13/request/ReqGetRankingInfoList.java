/*
 * Builds, sizes and reads back a request made of a ReqHeader and one int gameNo, preceded by the
 * message ID unless the object is flagged as a sub-message. GetLength and GetMaxLength add up the
 * encoded sizes, the two Save methods write the fields, and the two Load methods read them back
 * and check the ID. Every method follows the same field order (ID, header, gameNo), so the writing
 * and reading sides must agree on that order and on the sub-message flag.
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

public class ReqGetRankingInfoList implements IMessage {
	public static final int nMsgID = 0x069b465a;

	public ReqHeader header = new ReqHeader();

	public int gameNo;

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
		return "ReqGetRankingInfoList";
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
		// gameNo
		nLength += Serializer.GetIntLength(gameNo);

		return nLength;
	}

    /**
     * 메시지가 가질 수 있는 최대 길이를 반환합니다.
     */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		// ID
		if (!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		// header
		nLength += Serializer.GetMessageLength(header);
		// gameNo
		nLength += Serializer.GetIntLength(gameNo);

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
		// gameNo 저장
		Serializer.SaveInt(SaveStream, gameNo);
	}

    /**
     * 메시지를 byte[]에 저장합니다. 
     */
	public byte[] Save() throws IOException, XDRException {
		byte[] Stream = new byte[GetMaxLength()];
		byte[] bCopyStream;
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		// ID 저장
		if (!bSubMessageFlag) {
			SaveStream.putInt(nMsgID);
		}

		// header 저장
		Serializer.SaveMessage(SaveStream, header);
		// gameNo 저장
		Serializer.SaveInt(SaveStream, gameNo);

		// Trims the array to the bytes actually written: if GetMaxLength gave 40 and the position
		// ends at 36, a 36-byte copy is returned; when they match, the buffer itself is returned
		// without a copy.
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
			// The four ID bytes have already been consumed, so on a mismatch the stream is left
			// past them.
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetRankingInfoList.Load() - Invalid message identifier");
		}

		// header 로드
		Serializer.LoadMessage(LoadStream, header);
		// gameNo 로드
		gameNo = Serializer.LoadInt(LoadStream);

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
					"ReqGetRankingInfoList.Load() - Invalid value of offset");

		// Wraps the whole array and then moves to the offset; the cast keeps the call bound to
		// Buffer.position(int), which has that form on every Java release.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);

		// ID 검증
		if (!bSubMessageFlag) {
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException(
						"ReqGetRankingInfoList.Load() - Invalid message identifier");
		}

		// header 로드
		Serializer.LoadMessage(LoadStream, header);
		// gameNo 로드
		gameNo = Serializer.LoadInt(LoadStream);

		// Returns the bytes consumed, not the end position: starting at offset 10 and ending at 30
		// gives 20, which a caller can add to its own offset to read what follows.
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
