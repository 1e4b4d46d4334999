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
 * Answer to the OAuth re-mapping request. Its wire layout is the same as AnsToastMappingByOAuth:
 * ID (only when not nested), header, memberData, token, oAuthAccessToken, returnMessage, reserved.
 * Only the ID tells the two apart on the wire.
 */
public class AnsToastReMappingByOAuth implements IMessage 
{
	/**
	 * Because the field layout is the same as the mapping answer, this ID is the only thing that
	 * stops one message from being loaded as the other.
	 */
	public static final int nMsgID = 247960026;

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
		return "AnsToastReMappingByOAuth";
	}

    ///<summary>
    ///The AnsToastReMappingByOAuth.GetLength method is used to get length of the message when serialized.
    ///</summary>
    ///<returns>Length of the message when serialized.</returns>
	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (!GetSubMessageFlag()) {
			// The ID prefix is counted only when the message is sent at top level.
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		nLength += Serializer.GetStringLength(token, "");
		nLength += Serializer.GetStringLength(oAuthAccessToken, "");
		nLength += Serializer.GetStringLength(returnMessage, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

    ///<summary>
    ///The AnsToastReMappingByOAuth.GetMaxLength method is used to get maximum length of the message when serialized.
    ///</summary>
    ///<returns>Maximum length of the message when serialized.</returns>
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (!GetSubMessageFlag()) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		// Maximum string lengths are used, so this bound is at least GetLength and is what Save()
		// allocates.
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetStringMaxLength(oAuthAccessToken, "");
		nLength += Serializer.GetStringMaxLength(returnMessage, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}
	
    ///<summary>
    ///The AnsToastReMappingByOAuth.Save method is used to serialize object using provided stream.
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
    ///The AnsToastReMappingByOAuth.Save method is used to serialize object.
    ///</summary>
    ///<returns>Byte array containing serialized object.</returns>
	@Override
	public byte[] Save() throws IOException, XDRException {
		// Oversized on purpose. The later copy shrinks the array to the real encoded size.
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
		
		// No copy is made when the output exactly filled the maximum. Otherwise a right-sized
		// array is returned.
		if( SaveStream.position() != Stream.length )
		{
			byte[] CopyStream = new byte[SaveStream.position()];
			System.arraycopy( Stream, 0, CopyStream, 0, SaveStream.position() );
			Stream = CopyStream;
		}

		return Stream;
	}

    ///<summary>
    ///The AnsToastReMappingByOAuth.Load method is used to deserialize object using provided stream.
    ///</summary>
    ///<param name="Stream">Stream to use for deserialization of object.</param>
	@Override
	public void Load(InputStream Stream) throws IOException, XDRException {
		final DataInputStream LoadStream = new DataInputStream(Stream);
		if (!GetSubMessageFlag()) {
			int nTempMsgID = LoadStream.readInt();
			// Input that carries the mapping answer's ID is rejected here even though the rest of
			// its bytes would parse.
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsToastReMappingByOAuth.Load() - Invalid message identifier");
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
    ///The AnsToastReMappingByOAuth.Load method is used to deserialize object using provided buffer and offset.
    ///</summary>
    ///<param name="Stream">Buffer to use for deserialization of object.</param>
    ///<param name="xdr_member_function_param_offset">Offset to use for deserialization of object.</param>
    ///<returns>Number of bytes used for deserialization.</returns>
	@Override
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		// Only the start offset is checked. Running out of bytes later fails inside the reads
		// instead.
		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
		{
			throw new XDRException("AnsToastReMappingByOAuth.Load() - Invalid value of offset");
		}
		final ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);
		if (!GetSubMessageFlag()) {
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("AnsToastReMappingByOAuth.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, header);
		Serializer.LoadMessage(LoadStream, memberData);
		token = Serializer.LoadString(LoadStream, "");
		oAuthAccessToken = Serializer.LoadString(LoadStream, "");
		returnMessage = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
		// Returns the consumed length relative to the offset, not the absolute end position.
		return LoadStream.position() - xdr_member_function_param_offset;
	}	

    ///<summary>
    ///The AnsToastReMappingByOAuth.SetSubMessageFlag method is used to set a flag if the message is a message inside a message.
    ///</summary>
    ///<param name="bSubMessageFlag">A flag indicating if the current message is a message inside a message.</param>
	private boolean bSubMessageFlag = false;
	/**
	 * Controls whether the ID int is written and expected. It must match on both ends.
	 */
	@Override
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
    ///<summary>
    ///The AnsToastReMappingByOAuth.GetSubMessageFlag method is used to get a flag if the message is a message inside a message.
    ///</summary>
    ///<returns>A flag indicating if the current message is a message inside a message.</returns> 
	@Override
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
