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
 * Response message whose wire layout is: message ID (only when not nested), header, memberData,
 * then token, oAuthAccessToken, returnMessage and reserved as strings. Save and Load must keep
 * this exact field order, or the bytes will not line up on the other side.
 */
public class AnsToastMappingByOAuth implements IMessage 
{
	/**
	 * Written first on the wire by a top-level message and checked again by Load. Changing it
	 * breaks every peer that still expects the old value.
	 */
	public static final int nMsgID = 38871098;

	public AnsHeader header = new AnsHeader();
	public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
	public String token;
	public String oAuthAccessToken;
	public String returnMessage;
	public String reserved;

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
		return "AnsToastMappingByOAuth";
	}

    ///<summary>
    ///The AnsToastMappingByOAuth.GetLength method is used to get length of the message when serialized.
    ///</summary>
    ///<returns>Length of the message when serialized.</returns>
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		// A nested message has no ID prefix, so it is shorter by the size of one int than the same
		// message sent at top level.
		if (!GetSubMessageFlag()) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		// The empty string is passed as the default value for each string field, the same default
		// that Save and Load use.
		nLength += Serializer.GetStringLength(token, "");
		nLength += Serializer.GetStringLength(oAuthAccessToken, "");
		nLength += Serializer.GetStringLength(returnMessage, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

    ///<summary>
    ///The AnsToastMappingByOAuth.GetMaxLength method is used to get maximum length of the message when serialized.
    ///</summary>
    ///<returns>Maximum length of the message when serialized.</returns>
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (!GetSubMessageFlag()) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		// Strings are sized by their maximum encoded length here, so this value can exceed
		// GetLength. The buffer in Save() relies on it never being smaller than what is actually
		// written.
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetStringMaxLength(oAuthAccessToken, "");
		nLength += Serializer.GetStringMaxLength(returnMessage, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}
	
    ///<summary>
    ///The AnsToastMappingByOAuth.Save method is used to serialize object using provided stream.
    ///</summary>
    ///<param name="Stream">Stream to use for serialization of object.</param>
	@Override
	public void Save(OutputStream Stream) throws IOException, XDRException {
		final DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!GetSubMessageFlag()) {
			SaveStream.writeInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveMessage(SaveStream, memberData);
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, oAuthAccessToken, "");
		Serializer.SaveString(SaveStream, returnMessage, "");
		Serializer.SaveString(SaveStream, reserved, "");
	}

    ///<summary>
    ///The AnsToastMappingByOAuth.Save method is used to serialize object.
    ///</summary>
    ///<returns>Byte array containing serialized object.</returns>
	@Override
	public byte[] Save() throws IOException, XDRException {
		// The buffer is sized to the upper bound. Each field's actual bytes are written into it,
		// and it is trimmed at the end.
		byte[] Stream = new byte[GetMaxLength()];
		final ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!GetSubMessageFlag()) {
			SaveStream.putInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveMessage(SaveStream, memberData);
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, oAuthAccessToken, "");
		Serializer.SaveString(SaveStream, returnMessage, "");
		Serializer.SaveString(SaveStream, reserved, "");
		
		// When fewer bytes than the maximum were written, the unused tail is dropped. The returned
		// array then holds exactly the encoded message, with a length equal to the final position.
		if( SaveStream.position() != Stream.length )
		{
			byte[] CopyStream = new byte[SaveStream.position()];
			System.arraycopy( Stream, 0, CopyStream, 0, SaveStream.position() );
			Stream = CopyStream;
		}

		return Stream;
	}

    ///<summary>
    ///The AnsToastMappingByOAuth.Load method is used to deserialize object using provided stream.
    ///</summary>
    ///<param name="Stream">Stream to use for deserialization of object.</param>
	@Override
	public void Load(InputStream Stream) throws IOException, XDRException {
		final DataInputStream LoadStream = new DataInputStream(Stream);
		if (!GetSubMessageFlag()) {
			int nTempMsgID = LoadStream.readInt();
			// The ID is checked before any field is read, so a stream that holds a different
			// message fails here instead of filling the fields with misread bytes.
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsToastMappingByOAuth.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, header);
		Serializer.LoadMessage(LoadStream, memberData);
		token = Serializer.LoadString(LoadStream, "");
		oAuthAccessToken = Serializer.LoadString(LoadStream, "");
		returnMessage = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

    ///<summary>
    ///The AnsToastMappingByOAuth.Load method is used to deserialize object using provided buffer and offset.
    ///</summary>
    ///<param name="Stream">Buffer to use for deserialization of object.</param>
    ///<param name="xdr_member_function_param_offset">Offset to use for deserialization of object.</param>
    ///<returns>Number of bytes used for deserialization.</returns>
	@Override
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		// The offset must point inside the array. An offset equal to Stream.length is rejected
		// even when the message is nested and would read nothing before its header.
		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
		{
			throw new XDRException("AnsToastMappingByOAuth.Load() - Invalid value of offset");
		}
		final ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);
		if (!GetSubMessageFlag()) {
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsToastMappingByOAuth.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, header);
		Serializer.LoadMessage(LoadStream, memberData);
		token = Serializer.LoadString(LoadStream, "");
		oAuthAccessToken = Serializer.LoadString(LoadStream, "");
		returnMessage = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
		// Returns the bytes this message consumed, so a caller can move on to whatever follows.
		// For example, with offset 10 and a final position of 58, the result is 48.
		return LoadStream.position() - xdr_member_function_param_offset;
	}	

    ///<summary>
    ///The AnsToastMappingByOAuth.SetSubMessageFlag method is used to set a flag if the message is a message inside a message.
    ///</summary>
    ///<param name="bSubMessageFlag">A flag indicating if the current message is a message inside a message.</param> 
	private boolean bSubMessageFlag = false;
	/**
	 * Must be set before Save, Load or the length calls, because all of them skip the ID prefix
	 * when the flag is true. Mixing the two settings between writer and reader shifts every field
	 * by four bytes.
	 */
	@Override
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
    ///<summary>
    ///The AnsToastMappingByOAuth.GetSubMessageFlag method is used to get a flag if the message is a message inside a message.
    ///</summary>
    ///<returns>A flag indicating if the current message is a message inside a message.</returns> 
	@Override
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
