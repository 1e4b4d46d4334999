/*
 * Builds, writes and reads one response made of an AnsHeader followed by a Mail body, either
 * through a stream or through a byte array. Unless the sub-message flag is set, each form puts or
 * checks a leading int identifier before the two parts. Length, save and load all handle the
 * header before the mail, so writer and reader must agree on that order and on the flag.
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

public class AnsSendGameMail implements IMessage {
	public AnsSendGameMail() {super();};
	public static final int nMsgID = 153024474;
	public int GetID() { return nMsgID; };
	public String GetName() { return "AnsSendGameMail"; };
	
	public AnsHeader header = new AnsHeader();
	public Mail mail = new Mail();


 	/**
 	 * When true, the identifier is left out of the length, of Save and of Load, so a writer and a
 	 * reader with different flag values misread every later byte.
 	 */
 	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetMessageLength(this.mail);
		return nLength;
	};

	public int GetMaxLength()	throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(this.header);
		// Sums the same parts as GetLength, so both report one size here.
		nLength += Serializer.GetMessageLength(this.mail);
		return nLength;
	};
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
        
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveMessage(SaveStream, this.mail);
	}

	public byte[] Save() throws IOException, XDRException
	{
		      // The array is sized before anything is written; if the parts write more than this,
		      // ByteBuffer throws BufferOverflowException.
		      byte[] Stream = new byte[GetMaxLength()];
		java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
        
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveMessage(SaveStream, this.mail);

		byte[] bs = null;
		// Trims to the bytes actually written: 40 allocated but 36 written gives a new 36-byte
		// copy, otherwise the full array is returned as is.
		if (SaveStream.position() != Stream.length) {
	           bs = new byte[SaveStream.position()];
	           System.arraycopy(Stream, 0, bs, 0, SaveStream.position());
		}
		else {
			bs = Stream;
		}
		return bs;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			// A mismatch stops before header or mail is read, though the four identifier bytes are
			// already consumed.
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException("AnsSendGameMail.Load() - Invalid message identifier");
			}
		}
        
		Serializer.LoadMessage(LoadStream, this.header);
		Serializer.LoadMessage(LoadStream, this.mail);
	}


	public int Load(byte[] Stream, int  xdr_member_function_param_offset) throws IOException, XDRException
	{
		// Any offset outside 0 to length minus one is refused, so an empty array always fails
		// here.
		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
			throw new XDRException("AnsSendGameMail.Load() - Invalid value of offset");

		java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException("AnsSendGameMail.Load() - Invalid message identifier");
			}
		}
        
		Serializer.LoadMessage(LoadStream, this.header);
		Serializer.LoadMessage(LoadStream, this.mail);
		// Bytes consumed from the offset, e.g. offset 10 ending at position 42 gives 32.
		return (LoadStream.position() - xdr_member_function_param_offset);
	}

	
	@Override
	public void SetSubMessageFlag (boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
	@Override
	public boolean GetSubMessageFlag()
	{
		return this.bSubMessageFlag;
	}

}
