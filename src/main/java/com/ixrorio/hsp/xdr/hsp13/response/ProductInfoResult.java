/*
 * Encodes and decodes the details of one product as a message: an optional int ID header followed
 * by three strings, productId, productName and price, each handled by Serializer. The two length
 * methods, the two Save forms and the two Load forms all walk the fields in this same order, and a
 * change to one must be repeated in the rest or saved bytes will not load. When the sub-message
 * flag is set, the ID header is left out everywhere, and a reader must use the same setting as the
 * writer.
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

/**
 * Information on one product for sale.
 */
public class ProductInfoResult implements IMessage
{
	/**
	 * Sent ahead of the fields and checked by both Load forms unless the sub-message flag is set.
	 */
	public static final int nMsgID = 107334650;

	public String			productId;
	public String			productName;
	public String			price;

	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "ProductInfoResult";
	}

	public ProductInfoResult()
	{
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for productId
		nLength += Serializer.GetStringLength(productId, "");

		// for productName
		nLength += Serializer.GetStringLength(productName, "");

		// for price
		nLength += Serializer.GetStringLength(price, "");

		return nLength;
	}

	/**
	 * Uses GetStringMaxLength for each of the three strings rather than GetStringLength, and
	 * Save() relies on this sum when it allocates its array.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		// for message ID
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

		// for productId
		nLength += Serializer.GetStringMaxLength(productId, "");

		// for productName
		nLength += Serializer.GetStringMaxLength(productName, "");

		// for price
		nLength += Serializer.GetStringMaxLength(price, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// writeInt puts the ID out big-endian, the same byte order that ByteBuffer.putInt uses by
		// default in Save(), so both Save forms begin the same way.
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// for message ID
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		// for productId
		Serializer.SaveString(SaveStream, productId, "");

		// for productName
		Serializer.SaveString(SaveStream, productName, "");

		// for price
		Serializer.SaveString(SaveStream, price, "");

	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocates the largest size first, writes into it, and then copies out only the part that
		// was filled.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		byte[] nNewStream;

		// for message ID
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		// for productId
		Serializer.SaveString(SaveStream, productId, "");

		// for productName
		Serializer.SaveString(SaveStream, productName, "");

		// for price
		Serializer.SaveString(SaveStream, price, "");

		// When the writes fill the buffer exactly, no copy is made and the array is returned as it
		// is.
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
			// readInt consumes the four ID bytes before the comparison, so on a mismatch the
			// stream has already moved past them.
			int nTempMsgID = LoadStream.readInt();

			if(nMsgID != nTempMsgID) throw new XDRException("ProductInfoResult.Load() - Invalid message identifier");
		}

		// for productId
		productId = Serializer.LoadString(LoadStream, "");

		// for productName
		productName = Serializer.LoadString(LoadStream, "");

		// for price
		price = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException
	{
		// An offset that passes this check but leaves fewer than four bytes makes getInt throw
		// BufferUnderflowException rather than XDRException.
		if(offset >= Stream.length || offset < 0) throw new XDRException("ProductInfoResult.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		// for message ID
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID) throw new XDRException("ProductInfoResult.Load() - Invalid message identifier");
		}

		// for productId
		productId = Serializer.LoadString(LoadStream, "");

		// for productName
		productName = Serializer.LoadString(LoadStream, "");

		// for price
		price = Serializer.LoadString(LoadStream, "");

		// Bytes read from offset onward, so several messages packed in one array can be read one
		// after another.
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
