/*
 * Holds one item delivery record (a sequence number, a game number, a member number and five
 * strings) and converts it to and from binary through the XDR Serializer. Every length, save and
 * load method handles these fields in the same fixed order, so a change to the field order must be
 * made in all six. bSubMessageFlag decides, in each of them, whether the 4-byte message ID prefix
 * is counted, written and expected.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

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

public class VoidedItemDelivery implements IMessage 
{
	/**
	 * Written ahead of the fields of a standalone message and compared on load, where a mismatch
	 * makes either Load throw.
	 */
	public static final int nMsgID = 205341082;
	public int GetID()
	{
		  return nMsgID;
	}
	public String GetName()
	{
		  return "VoidedItemDelivery";
	}

	public long itemDeliverySequence;
	public int gameNo;
	public long memberNo;
	public String itemId;
	public String itemName;
	public String voidedDate;
	public String itemGiveInfo;
	public String reserved;
	/**
	 * Exact encoded size for the current values; it differs from GetMaxLength only in the five
	 * string terms, which use GetStringLength here.
	 */
	public int GetLength() throws XDRException 
	{
		int nLength = 0;
		if ( ! bSubMessageFlag ) 
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetLongLength(itemDeliverySequence);

		nLength += Serializer.GetIntLength(gameNo);

		nLength += Serializer.GetLongLength(memberNo);

		nLength += Serializer.GetStringLength(itemId, "");

		nLength += Serializer.GetStringLength(itemName, "");

		nLength += Serializer.GetStringLength(voidedDate, "");

		nLength += Serializer.GetStringLength(itemGiveInfo, "");

		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}
	/**
	 * Upper bound that Save() uses to size its buffer; the numeric fields and the optional ID are
	 * counted exactly as in GetLength.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		if ( ! bSubMessageFlag ) 
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetLongLength(itemDeliverySequence);

		nLength += Serializer.GetIntLength(gameNo);

		nLength += Serializer.GetLongLength(memberNo);

		nLength += Serializer.GetStringMaxLength(itemId, "");

		nLength += Serializer.GetStringMaxLength(itemName, "");

		nLength += Serializer.GetStringMaxLength(voidedDate, "");

		nLength += Serializer.GetStringMaxLength(itemGiveInfo, "");

		nLength += Serializer.GetStringMaxLength(reserved, "");

		return nLength;
	}

	/**
	 * The DataOutputStream wrapper is neither flushed nor closed here, so both stay with the
	 * caller.
	 */
	public void Save(OutputStream Stream) throws IOException,XDRException 
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if ( ! bSubMessageFlag ) 
		{
			SaveStream.writeInt(nMsgID);
		}

		Serializer.SaveLong(SaveStream, itemDeliverySequence);

		Serializer.SaveInt(SaveStream, gameNo);

		Serializer.SaveLong(SaveStream, memberNo);

		Serializer.SaveString(SaveStream, itemId, "");

		Serializer.SaveString(SaveStream, itemName, "");

		Serializer.SaveString(SaveStream, voidedDate, "");

		Serializer.SaveString(SaveStream, itemGiveInfo, "");

		Serializer.SaveString(SaveStream, reserved, "");

	}

	/**
	 * Encodes into an array of GetMaxLength bytes, then returns a shorter copy if fewer were
	 * written; for example, a 100-byte bound with 73 bytes written yields a new 73-byte array.
	 */
	public byte[] Save() throws IOException,XDRException
	{
		byte [] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if ( ! bSubMessageFlag ) 
		{
			SaveStream.putInt(nMsgID);
		}

		Serializer.SaveLong(SaveStream, itemDeliverySequence);

		Serializer.SaveInt(SaveStream, gameNo);

		Serializer.SaveLong(SaveStream, memberNo);

		Serializer.SaveString(SaveStream, itemId, "");

		Serializer.SaveString(SaveStream, itemName, "");

		Serializer.SaveString(SaveStream, voidedDate, "");

		Serializer.SaveString(SaveStream, itemGiveInfo, "");

		Serializer.SaveString(SaveStream, reserved, "");

		// the buffer is sized for the maximum length; trim to what was written
		if ( SaveStream.position() != Stream.length )
		{
			byte [] bReStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, bReStream, 0, SaveStream.position());
			return bReStream;
		}
		else
		{
			return Stream;
		}
	}

	/**
	 * Fields are assigned one by one, so if a read throws midway, the earlier fields keep their
	 * new values and the later ones keep their old ones.
	 */
	public void Load(InputStream Stream) throws IOException,XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		if ( ! bSubMessageFlag ) 
		{
			int nTempMsgID = LoadStream.readInt();
			if ( nMsgID != nTempMsgID )
			{
				throw new XDRException("VoidedItemDelivery.Load() - Invalid message identifier");
			}
		}

		itemDeliverySequence = Serializer.LoadLong(LoadStream);

		gameNo = Serializer.LoadInt(LoadStream);

		memberNo = Serializer.LoadLong(LoadStream);

		itemId = Serializer.LoadString(LoadStream, "");

		itemName = Serializer.LoadString(LoadStream, "");

		voidedDate = Serializer.LoadString(LoadStream, "");

		itemGiveInfo = Serializer.LoadString(LoadStream, "");

		reserved = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte [] Stream, int offset) throws IOException,XDRException
	{
		// The offset must point inside the array, so an offset equal to its length is rejected
		// before anything is read.
		if (offset >= Stream.length || offset < 0) throw new XDRException("VoidedItemDelivery.Load() - Invalid value of offset");
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);
		if ( ! bSubMessageFlag ) 
		{
			int nTempMsgID = LoadStream.getInt();
			if ( nMsgID != nTempMsgID )
			{
				throw new XDRException("VoidedItemDelivery.Load() - Invalid message identifier");
			}
		}

		itemDeliverySequence = Serializer.LoadLong(LoadStream);

		gameNo = Serializer.LoadInt(LoadStream);

		memberNo = Serializer.LoadLong(LoadStream);

		itemId = Serializer.LoadString(LoadStream, "");

		itemName = Serializer.LoadString(LoadStream, "");

		voidedDate = Serializer.LoadString(LoadStream, "");

		itemGiveInfo = Serializer.LoadString(LoadStream, "");

		reserved = Serializer.LoadString(LoadStream, "");

		// Returns the bytes consumed rather than the end position: starting at offset 16 and
		// ending at position 58 gives 42, which a caller can add to offset.
		return LoadStream.position() - offset;
	}

	/**
	 * False by default, so a new instance writes and checks its own ID prefix until
	 * SetSubMessageFlag(true) turns that off.
	 */
	private boolean bSubMessageFlag = false;
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}
	public boolean GetSubMessageFlag()
	{
		return this.bSubMessageFlag;
	}
};
