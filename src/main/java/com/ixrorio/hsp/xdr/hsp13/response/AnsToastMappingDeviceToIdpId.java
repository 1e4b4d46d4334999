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
 * Same layout as the OAuth mapping answer, but without oAuthAccessToken: ID (only when not
 * nested), header, memberData, token, returnMessage, reserved. Keep the order identical in Save
 * and Load.
 */
public class AnsToastMappingDeviceToIdpId implements IMessage 
{
	/**
	 * This ID is written first by a top-level message and verified on Load, so peers must agree on
	 * it.
	 */
	public static final int nMsgID = 189675994;

	public AnsHeader header = new AnsHeader();
	public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
	public String token;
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
		return "AnsToastMappingDeviceToIdpId";
	}

    ///<summary>
    ///The AnsToastMappingDeviceToIdpId.GetLength method is used to get length of the message when serialized.
    ///</summary>
    ///<returns>Length of the message when serialized.</returns>
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (!GetSubMessageFlag()) {
			// Only a top-level message carries the ID, so a nested copy is four bytes shorter,
			// assuming an int takes four bytes.
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		nLength += Serializer.GetStringLength(token, "");
		nLength += Serializer.GetStringLength(returnMessage, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

    ///<summary>
    ///The AnsToastMappingDeviceToIdpId.GetMaxLength method is used to get maximum length of the message when serialized.
    ///</summary>
    ///<returns>Maximum length of the message when serialized.</returns>
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (!GetSubMessageFlag()) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		// String fields are counted at their maximum length. This result is an upper bound that
		// Save() uses to allocate its buffer.
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetStringMaxLength(returnMessage, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}
	
    ///<summary>
    ///The AnsToastMappingDeviceToIdpId.Save method is used to serialize object using provided stream.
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
		Serializer.SaveString(SaveStream, returnMessage, "");
		Serializer.SaveString(SaveStream, reserved, "");
	}

    ///<summary>
    ///The AnsToastMappingDeviceToIdpId.Save method is used to serialize object.
    ///</summary>
    ///<returns>Byte array containing serialized object.</returns>
	@Override
	public byte[] Save() throws IOException, XDRException {
		// The buffer is allocated at the upper bound. If this were ever smaller than the actual
		// output, the ByteBuffer writes would overflow.
		byte[] Stream = new byte[GetMaxLength()];
		final ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!GetSubMessageFlag()) {
			SaveStream.putInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveMessage(SaveStream, memberData);
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, returnMessage, "");
		Serializer.SaveString(SaveStream, reserved, "");
		
		// The output is trimmed to the bytes actually written, so the returned array contains no
		// trailing zero padding.
		if( SaveStream.position() != Stream.length )
		{
			byte[] CopyStream = new byte[SaveStream.position()];
			System.arraycopy( Stream, 0, CopyStream, 0, SaveStream.position() );
			Stream = CopyStream;
		}

		return Stream;
	}

    ///<summary>
    ///The AnsToastMappingDeviceToIdpId.Load method is used to deserialize object using provided stream.
    ///</summary>
    ///<param name="Stream">Stream to use for deserialization of object.</param>
	@Override
	public void Load(InputStream Stream) throws IOException, XDRException {
		final DataInputStream LoadStream = new DataInputStream(Stream);
		if (!GetSubMessageFlag()) {
			int nTempMsgID = LoadStream.readInt();
			// A mismatched ID aborts the load before any field is assigned.
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, header);
		Serializer.LoadMessage(LoadStream, memberData);
		token = Serializer.LoadString(LoadStream, "");
		returnMessage = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

    ///<summary>
    ///The AnsToastMappingDeviceToIdpId.Load method is used to deserialize object using provided buffer and offset.
    ///</summary>
    ///<param name="Stream">Buffer to use for deserialization of object.</param>
    ///<param name="xdr_member_function_param_offset">Offset to use for deserialization of object.</param>
    ///<returns>Number of bytes used for deserialization.</returns>
	@Override
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		// Rejects a negative offset or one past the last index. A valid offset can still run out
		// of bytes partway through a field, and that case is not caught here.
		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
		{
			throw new XDRException("AnsToastMappingDeviceToIdpId.Load() - Invalid value of offset");
		}
		final ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);
		if (!GetSubMessageFlag()) {
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, header);
		Serializer.LoadMessage(LoadStream, memberData);
		token = Serializer.LoadString(LoadStream, "");
		returnMessage = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
		// The number of bytes read from the offset, which lets a caller continue parsing after
		// this message.
		return LoadStream.position() - xdr_member_function_param_offset;
	}	

    ///<summary>
    ///The AnsToastMappingDeviceToIdpId.SetSubMessageFlag method is used to set a flag if the message is a message inside a message.
    ///</summary>
    ///<param name="bSubMessageFlag">A flag indicating if the current message is a message inside a message.</param>
	private boolean bSubMessageFlag = false;
	/**
	 * The reader and the writer must use the same flag value, because it decides whether the
	 * leading ID int is present.
	 */
	@Override
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
    ///<summary>
    ///The AnsToastMappingDeviceToIdpId.GetSubMessageFlag method is used to get a flag if the message is a message inside a message.
    ///</summary>
    ///<returns>A flag indicating if the current message is a message inside a message.</returns> 
	@Override
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
