/*
 * Carries a reply made of a header and two strings, a ticket and a reserved value, and serializes
 * it through the XDR Serializer. GetLength and GetMaxLength add up the size of each part, Save
 * writes the parts to a stream or a fresh array, and Load reads them back in the same order:
 * optional message ID, header, ticket, reserved. Any change to one method's field order has to be
 * mirrored in all the others, or saved bytes will load into the wrong fields. The sub-message flag
 * decides for all of them whether the leading ID integer is present.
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

public class AnsGetShortTermTicket implements IMessage {

	public static final int		nMsgID = 68774202;
	public AnsHeader	header;
	public String	ticket;
	public String	reserved;
	/**
	 * Set through SetSubMessageFlag when the message is nested; it must match between the side
	 * that saves and the side that loads.
	 */
	private boolean			bSubMessageFlag;

	public AnsGetShortTermTicket() {
		bSubMessageFlag = false;
		header = new AnsHeader();
		// Both strings start null and are filled by Load or by the caller before saving.
		ticket = null;
		reserved = null;
	}

	public int GetID() {
		return 68774202;
	}

	public String GetName() {
		return "AnsGetShortTermTicket";
	}

	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(68774202);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(ticket, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	/**
	 * Upper bound used to size the array in Save(); it differs from GetLength only in using the
	 * maximum string sizes.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(68774202);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(ticket, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if(!bSubMessageFlag) {
			SaveStream.writeInt(68774202);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, ticket, "");
		Serializer.SaveString(SaveStream, reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		// Writes into a worst-case buffer first because the exact encoded size is only known once
		// writing ends.
		byte[]	Stream = new byte[GetMaxLength()];
		ByteBuffer	SaveStream = ByteBuffer.wrap(Stream);
		if(!bSubMessageFlag) {
			SaveStream.putInt(68774202);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, ticket, "");
		Serializer.SaveString(SaveStream, reserved, "");
		// Cuts the array down to the written prefix; if the maximum was hit exactly, the buffer is
		// returned unchanged.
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
			// Stops before reading the header when the stream holds a different message type.
			if(68774202 != nTempMsgID)
				throw new XDRException("AnsGetShortTermTicket.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(LoadStream, header);
		ticket = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		// An offset equal to the array length is refused too, because at least the first field has
		// to be readable.
		if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
			throw new XDRException("AnsGetShortTermTicket.Load() - Invalid value of offset");
		ByteBuffer	LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);
		if(!bSubMessageFlag) {
			int nTempMsgID = LoadStream.getInt();
			if(68774202 != nTempMsgID)
				throw new XDRException("AnsGetShortTermTicket.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(LoadStream, header);
		ticket = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
		// Number of bytes read from the offset, which lets several messages be read back to back
		// from one array.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
