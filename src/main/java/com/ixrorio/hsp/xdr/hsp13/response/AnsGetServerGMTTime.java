/*
 * Holds a server reply made of a header and one time string, and converts it to and from bytes
 * through the XDR Serializer. GetLength and GetMaxLength size the encoding, the two Save methods
 * write it, and the two Load methods read it back, always in the order message ID, header, string.
 * The sub-message flag is the only state these share: when set, every step skips the leading ID
 * integer, so writer and reader must use the same setting.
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

public class AnsGetServerGMTTime implements IMessage {

	public static final int		nMsgID = 7595578;
	public AnsHeader	header;
	public String	serverGMTTime;
	/**
	 * When true the message sits inside another one, and its ID is neither counted, written nor
	 * expected on load.
	 */
	private boolean			bSubMessageFlag;

	/**
	 * The header is created here because Load fills the existing object in place rather than
	 * replacing it.
	 */
	public AnsGetServerGMTTime() {
		bSubMessageFlag = false;
		header = new AnsHeader();
		serverGMTTime = null;
	}

	public int GetID() {
		return 7595578;
	}

	public String GetName() {
		return "AnsGetServerGMTTime";
	}

	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(7595578);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serverGMTTime, "");
		return nLength;
	}

	/**
	 * Same sum as GetLength except for the string's maximum size; Save() allocates exactly this
	 * many bytes, so it must never fall below what is really written.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(7595578);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serverGMTTime, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if(!bSubMessageFlag) {
			SaveStream.writeInt(7595578);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, serverGMTTime, "");
	}

	public byte[] Save() throws IOException, XDRException {
		byte[]	Stream = new byte[GetMaxLength()];
		ByteBuffer	SaveStream = ByteBuffer.wrap(Stream);
		if(!bSubMessageFlag) {
			SaveStream.putInt(7595578);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, serverGMTTime, "");
		// Trims the worst-case buffer to the bytes written, e.g. 40 allocated and 32 written
		// returns a 32-byte array.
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
			if(7595578 != nTempMsgID)
				throw new XDRException("AnsGetServerGMTTime.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(LoadStream, header);
		serverGMTTime = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		// Rejects a negative offset or one at or past the end, such as offset 8 on an 8-byte
		// array.
		if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
			throw new XDRException("AnsGetServerGMTTime.Load() - Invalid value of offset");
		ByteBuffer	LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);
		if(!bSubMessageFlag) {
			int nTempMsgID = LoadStream.getInt();
			if(7595578 != nTempMsgID)
				throw new XDRException("AnsGetServerGMTTime.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(LoadStream, header);
		serverGMTTime = Serializer.LoadString(LoadStream, "");
		// Returns the bytes consumed, so a caller can step to what follows; starting at 10 and
		// ending at 50 returns 40.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
