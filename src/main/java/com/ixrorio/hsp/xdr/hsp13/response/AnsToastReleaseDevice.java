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
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Minimal response: ID (only when not nested), header, then returnMessage. It carries no
 * memberData and no tokens.
 */
public class AnsToastReleaseDevice implements IMessage 
{
	/**
	 * Written before the header at top level and checked on Load. Peers must use the same value.
	 */
	public static final int nMsgID = 4278138;

	public AnsHeader header = new AnsHeader();
	public String returnMessage;

    ///<summary>
    ///Returns ID of message
    ///</summary>
    ///<returns>ID of the message</returns>
	public int GetID() {
		return nMsgID;
	}

    ///<summary>
    ///Returns name of message
    ///</summary>
    ///<returns>Name of the message</returns>
	public String GetName() {
		return "AnsToastReleaseDevice";
	}

    ///<summary>
    ///The AnsToastReleaseDevice.GetLength method is used to get length of the message when serialized.
    ///</summary>
    ///<returns>Length of the message when serialized.</returns>
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (!GetSubMessageFlag()) {
			// For example, at top level with an int of four bytes, the length is 4 plus the header
			// length plus the returnMessage length. When nested, it drops the 4.
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(returnMessage, "");
		return nLength;
	}

    ///<summary>
    ///The AnsToastReleaseDevice.GetMaxLength method is used to get maximum length of the message when serialized.
    ///</summary>
    ///<returns>Maximum length of the message when serialized.</returns>
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (!GetSubMessageFlag()) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		// returnMessage is counted at its maximum encoded length, so this can exceed GetLength.
		nLength += Serializer.GetStringMaxLength(returnMessage, "");
		return nLength;
	}
	
    ///<summary>
    ///The AnsToastReleaseDevice.Save method is used to serialize object using provided stream.
    ///</summary>
    ///<param name="Stream">Stream to use for serialization of object.</param>
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException {
		final DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!GetSubMessageFlag()) {
			SaveStream.writeInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, returnMessage, "");
	}

    ///<summary>
    ///The AnsToastReleaseDevice.Save method is used to serialize object.
    ///</summary>
    ///<returns>Byte array containing serialized object.</returns>
	@Override
	public byte[] Save() throws IOException, XDRException {
		// The buffer is sized to the bound from GetMaxLength, so the writes below stay inside it.
		byte[] Stream = new byte[GetMaxLength()];
		final ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!GetSubMessageFlag()) {
			SaveStream.putInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, returnMessage, "");
		
		// This trims the array down to the header and string actually written.
		if( SaveStream.position() != Stream.length )
		{
			byte[] CopyStream = new byte[SaveStream.position()];
			System.arraycopy( Stream, 0, CopyStream, 0, SaveStream.position() );
			Stream = CopyStream;
		}

		return Stream;
	}

    ///<summary>
    ///The AnsToastReleaseDevice.Load method is used to deserialize object using provided stream.
    ///</summary>
    ///<param name="Stream">Stream to use for deserialization of object.</param>
	@Override
	public void Load(InputStream Stream) throws IOException, XDRException {
		final DataInputStream LoadStream = new DataInputStream(Stream);
		if (!GetSubMessageFlag()) {
			int nTempMsgID = LoadStream.readInt();
			// An ID mismatch is reported before the header is read.
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsToastReleaseDevice.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, header);
		returnMessage = Serializer.LoadString(LoadStream, "");
	}

    ///<summary>
    ///The AnsToastReleaseDevice.Load method is used to deserialize object using provided buffer and offset.
    ///</summary>
    ///<param name="Stream">Buffer to use for deserialization of object.</param>
    ///<param name="xdr_member_function_param_offset">Offset to use for deserialization of object.</param>
    ///<returns>Number of bytes used for deserialization.</returns>
	@Override
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		// The offset must lie in the range from 0 to Stream.length minus 1. Otherwise no bytes are
		// read and an exception is thrown.
		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
		{
			throw new XDRException("AnsToastReleaseDevice.Load() - Invalid value of offset");
		}
		final ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);
		if (!GetSubMessageFlag()) {
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsToastReleaseDevice.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, header);
		returnMessage = Serializer.LoadString(LoadStream, "");
		// The number of bytes consumed: the ID (if present) plus the header and returnMessage.
		return LoadStream.position() - xdr_member_function_param_offset;
	}	

    ///<summary>
    ///The AnsToastReleaseDevice.SetSubMessageFlag method is used to set a flag if the message is a message inside a message.
    ///</summary>
    ///<param name="bSubMessageFlag">A flag indicating if the current message is a message inside a message.</param>
	private boolean bSubMessageFlag = false;
	/**
	 * This must be set consistently with the peer. A flipped flag makes the header be read from
	 * the ID bytes.
	 */
	@Override
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
    ///<summary>
    ///The AnsToastReleaseDevice.GetSubMessageFlag method is used to get a flag if the message is a message inside a message.
    ///</summary>
    ///<returns>A flag indicating if the current message is a message inside a message.</returns> 
	@Override
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
