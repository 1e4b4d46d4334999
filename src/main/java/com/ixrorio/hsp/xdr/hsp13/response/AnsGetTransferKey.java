/*
 * Carries a reply made of a header and two strings, a transfer key and a reserved value, and
 * serializes it through the XDR Serializer. The size methods, the two Save methods and the two
 * Load methods all handle the fields in the same order: optional message ID, header, transferKey,
 * reserved. The byte-array forms work on a ByteBuffer with explicit positions, and the stream
 * forms wrap the given stream in a DataOutputStream or DataInputStream. The sub-message flag,
 * shared by every method, decides whether the leading ID integer is written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;
import com.ixrorio.hsp.xdr.serverpush.AnsHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AnsGetTransferKey implements IMessage {

	public static final int		nMsgID = 2429242;
	public AnsHeader	header;
	public String	transferKey;
	public String	reserved;
	/**
	 * True only after SetSubMessageFlag(true); while it is false, each encoding starts with the
	 * message ID.
	 */
	private boolean			bSubMessageFlag;

	public AnsGetTransferKey() {
		bSubMessageFlag = false;
		header = new AnsHeader();
		transferKey = null;
		// Both strings stay null until Load or the caller sets them.
		reserved = null;
	}

	public int GetID() {
		return 2429242;
	}

	public String GetName() {
		return "AnsGetTransferKey";
	}

	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(2429242);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(transferKey, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	/**
	 * Save() allocates this many bytes, so it must cover the largest encoding the two strings can
	 * take.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(2429242);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(transferKey, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if(!bSubMessageFlag) {
			SaveStream.writeInt(2429242);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, transferKey, "");
		Serializer.SaveString(SaveStream, reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		// Allocates for the worst case, since the written length is only known from the final
		// buffer position.
		byte[]	Stream = new byte[GetMaxLength()];
		ByteBuffer	SaveStream = ByteBuffer.wrap(Stream);
		if(!bSubMessageFlag) {
			SaveStream.putInt(2429242);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, transferKey, "");
		Serializer.SaveString(SaveStream, reserved, "");
		// Shrinks the result to the written bytes, e.g. 60 allocated and 44 used returns 44 bytes.
		if(SaveStream.position() != Stream.length) {
			byte[]	subStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, subStream, 0, SaveStream.position());
			Stream = subStream;
		}
		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException {
		DataInputStream	LoadStream = new DataInputStream(Stream);
		if(!bSubMessageFlag) {
			int nTempMsgID = LoadStream.readInt();
			// A mismatched ID means the bytes belong to another message, so reading stops here.
			if(2429242 != nTempMsgID)
				throw new XDRException("AnsGetTransferKey.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(LoadStream, header);
		transferKey = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		// A negative offset, or one at or past the end of the array, is refused before any byte is
		// read.
		if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
			throw new XDRException("AnsGetTransferKey.Load() - Invalid value of offset");
		ByteBuffer	LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);
		if(!bSubMessageFlag) {
			int nTempMsgID = LoadStream.getInt();
			if(2429242 != nTempMsgID)
				throw new XDRException("AnsGetTransferKey.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(LoadStream, header);
		transferKey = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
		// The difference between the end and start positions, so starting at 4 and ending at 36
		// returns 32.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
