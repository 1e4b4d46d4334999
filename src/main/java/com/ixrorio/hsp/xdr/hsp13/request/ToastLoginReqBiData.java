/*
 * Carries three strings through the XDR layout, in a fixed order after an optional message ID.
 * Save() sizes its array with GetMaxLength and cuts it to what was written, while the stream Save
 * writes straight through a DataOutputStream. Both Load forms check the ID first and then fill the
 * strings in the same order, so reordering the fields in any one method breaks the others.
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

/**
 * Device and app data sent with Toast login requests for usage statistics.
 */
public class ToastLoginReqBiData implements IMessage
{
	public static final int nMsgID = 208013850;

	public String			deviceModel;
	public String			osVersion;
	/**
	 * Last on the wire, so a failure while loading it leaves the two earlier strings already
	 * replaced.
	 */
	public String			appVersion;

	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "ToastLoginReqBiData";
	}

	public ToastLoginReqBiData()
	{
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for deviceModel
		nLength += Serializer.GetStringLength(deviceModel, "");

		// for osVersion
		nLength += Serializer.GetStringLength(osVersion, "");

		// for appVersion
		nLength += Serializer.GetStringLength(appVersion, "");

		return nLength;
	}

	/**
	 * Adds up each string's maximum size from Serializer rather than its current size; Save() uses
	 * the total as its buffer capacity.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for deviceModel
		nLength += Serializer.GetStringMaxLength(deviceModel, "");

		// for osVersion
		nLength += Serializer.GetStringMaxLength(osVersion, "");

		// for appVersion
		nLength += Serializer.GetStringMaxLength(appVersion, "");

		return nLength;
	}

	/**
	 * DataOutputStream passes each byte straight to the given stream, so nothing is left to flush
	 * here and the caller keeps ownership of Stream.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// for message ID
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		// for deviceModel
		Serializer.SaveString(SaveStream, deviceModel, "");

		// for osVersion
		Serializer.SaveString(SaveStream, osVersion, "");

		// for appVersion
		Serializer.SaveString(SaveStream, appVersion, "");

	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		byte[] nNewStream;

		// for message ID
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		// for deviceModel
		Serializer.SaveString(SaveStream, deviceModel, "");

		// for osVersion
		Serializer.SaveString(SaveStream, osVersion, "");

		// for appVersion
		Serializer.SaveString(SaveStream, appVersion, "");

		// Trims to the position the ByteBuffer reached; for example, a 60-byte allocation with 41
		// bytes written returns a fresh 41-byte copy.
		if(SaveStream.position() != Stream.length)
		{
			nNewStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, nNewStream, 0, SaveStream.position());
		}
		else
		{
			nNewStream = Stream;
		}

		return nNewStream;
	}

	public void Load(InputStream Stream)throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();

			// Checked before any string is read, so a wrong message type leaves all three fields
			// unchanged.
			if(nMsgID != nTempMsgID) throw new XDRException("ToastLoginReqBiData.Load() - Invalid message identifier");
		}

		// for deviceModel
		deviceModel = Serializer.LoadString(LoadStream, "");

		// for osVersion
		osVersion = Serializer.LoadString(LoadStream, "");

		// for appVersion
		appVersion = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException
	{
		// An offset equal to the array length, or a negative one, throws here rather than as a
		// ByteBuffer error later.
		if(offset >= Stream.length || offset < 0) throw new XDRException("ToastLoginReqBiData.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID) throw new XDRException("ToastLoginReqBiData.Load() - Invalid message identifier");
		}

		// for deviceModel
		deviceModel = Serializer.LoadString(LoadStream, "");

		// for osVersion
		osVersion = Serializer.LoadString(LoadStream, "");

		// for appVersion
		appVersion = Serializer.LoadString(LoadStream, "");

		// Reports how far the buffer advanced from offset, which callers can add to offset to read
		// what follows.
		return (LoadStream.position() - offset);
	}

	private boolean		bSubMessageFlag = false;

	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
