/*
 * Defines two binary message types that convert between their public fields and a byte layout,
 * through the shared XDR Serializer and the IMessage interface. Each type offers a length query,
 * saving to a stream or to a freshly sized array, and loading from a stream or from an array at an
 * offset. Unless the sub-message flag is set, the layout opens with the type's fixed message ID,
 * and loading rejects any other ID. The byte-array Save sizes its buffer from GetLength, so the
 * length count, both Save methods and both Load methods must list the same fields in the same
 * order.
 */
package com.ixrorio.hspls.api;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

class XDRProtocol
{
	public static final class HSPLSXDREncryptedMessage_v1_003 implements IMessage
	{
		/**
		 * Holds boxed Byte elements only; GetLength and both Save methods throw XDRException on
		 * any other element type, while both Load methods refill it with Byte objects.
		 */
		public Vector value_ = new Vector();
		public int type_;
		
		public static final int nMsgID = 29850618;
		public int GetID() { return nMsgID; }
		public String GetName() { return "HSPLSXDREncryptedMessage_v1_003"; }
		
		public int GetLength() throws XDRException
		{
			// Counts the optional ID, then type_, then a fixed four-byte count field, then one
			// Serializer byte length per element, so an empty vector adds only the header fields.
			int nLength = 0;
			
			if (!bSubMessageFlag)
				nLength += Serializer.GetIntLength(nMsgID);
			nLength += Serializer.GetIntLength(type_);
			nLength += 4; // 리스트 길이를 나타내기 위한 4 bytes

			for (int i=0; i<value_.size(); ++i)
			{
				Object obj = value_.elementAt(i);
				if (!(obj instanceof Byte))
					throw new XDRException("HSPLSXDREncryptedMessage_v1_003.GetLength() - Invalid element type. Element type must be Byte.");
				nLength +=  Serializer.GetByteLength((Byte)obj);
			}

			return nLength;
		}
		
		public void Save(OutputStream Stream) throws IOException, XDRException
		{
			DataOutputStream SaveStream = new DataOutputStream(Stream);
			
			if (!bSubMessageFlag)
				SaveStream.writeInt(nMsgID);
			Serializer.SaveInt(SaveStream, type_);
			Serializer.SaveInt(SaveStream, value_.size());
			for (int i=0; i<value_.size(); ++i)
			{
				Object obj = value_.elementAt(i);
				if (!(obj instanceof Byte))
					throw new XDRException("HSPLSXDREncryptedMessage_v1_003.GetLength() - Invalid element type. Element type must be Byte.");
				Serializer.SaveByte(SaveStream, ((Byte)obj).byteValue());
			}			
		}
		
		public byte[] Save() throws IOException, XDRException
		{
			// The array is exactly GetLength bytes long, so a field written here but not counted
			// there makes the ByteBuffer throw BufferOverflowException.
			byte [] Stream = new byte[this.GetLength()];
			ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
			
			if (!bSubMessageFlag)
				SaveStream.putInt(nMsgID);
			Serializer.SaveInt(SaveStream, type_);
			Serializer.SaveInt(SaveStream, value_.size());
			for (int i=0; i<value_.size(); ++i)
			{
				Object obj = value_.elementAt(i);
				if (!(obj instanceof Byte))
					throw new XDRException("HSPLSXDREncryptedMessage_v1_003.GetLength() - Invalid element type. Element type must be Byte.");
				Serializer.SaveByte(SaveStream, ((Byte)obj).byteValue());
			}
			
			return Stream;
		}
		
		public void Load(InputStream Stream) throws IOException, XDRException
		{
			DataInputStream LoadStream = new DataInputStream(Stream);
			
			if (!bSubMessageFlag)
			{
				int nTempMsgID = LoadStream.readInt();
				if (nMsgID != nTempMsgID)
					throw new XDRException("CLoginReq.Load() - Invalid message identifier");
			}
			
			type_ = Serializer.LoadInt(LoadStream);
			
			int valueItemCount;
			// Clearing first makes a reused object hold only the freshly read elements instead of
			// appending them to earlier ones.
			value_.clear();
			// The element count comes from the stream itself; a count of zero or below leaves the
			// vector empty.
			valueItemCount = Serializer.LoadInt(LoadStream);
			for (int i=0; i<valueItemCount; ++i)
			{
				Byte Item = new Byte(Serializer.LoadByte(LoadStream));				
				value_.addElement(Item);
			}
		}
		
		public int Load(byte [] Stream, int offset) throws IOException, XDRException
		{
			// Offsets outside the array are rejected before wrapping, and the buffer then starts
			// reading at offset rather than at zero.
			if ((offset >= Stream.length) || (offset < 0))
				throw new XDRException("HSPLSXDREncryptedMessage_v1_003.Load() - Invalid value of offset");
			
			ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
			LoadStream.position(offset);
			
			if (!bSubMessageFlag)
			{
				int nTempMsgID = LoadStream.getInt();
				if (nMsgID != nTempMsgID)
					throw new XDRException("HSPLSXDREncryptedMessage_v1_003.Load() - Invalid message identifier");
			}
			
			type_ = Serializer.LoadInt(LoadStream);
			
			int valueItemCount;
			value_.clear();
			valueItemCount = Serializer.LoadInt(LoadStream);
			for (int i=0; i<valueItemCount; ++i)
			{
				Byte Item = new Byte(Serializer.LoadByte(LoadStream));				
				value_.addElement(Item);
			}
			
			// Returns the bytes consumed so a caller can step to the next message: starting at
			// offset 8 and ending at position 32 gives 24.
			return LoadStream.position() - offset;
		}	
		
		/**
		 * Defaults to false, so a standalone message carries its ID; the reader must use the same
		 * setting as the writer, or the ID is read as field data or a field is read as the ID.
		 */
		private boolean bSubMessageFlag = false;
		public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }
		public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	}
	
	public static final class HSPLSXDRSessionAuthData_v1_003 implements IMessage
	{
		public int sequence_;
		public long timestamp_;
		public long sessionId_;
		public int copyPreventionTag_;

		public static final int nMsgID = 23152074;
		public int GetID() { return nMsgID; }
		public String GetName() { return "HSPLSXDRSessionAuthData_v1_003"; }

		public int GetLength() throws XDRException
		{
			int nLength = 0;
			
			if (!bSubMessageFlag)
				nLength += Serializer.GetIntLength(nMsgID);
			
			// The order int, long, long, int here must match both Save methods and both Load
			// methods, because the layout has no field tags.
			nLength += Serializer.GetIntLength(sequence_);
			nLength += Serializer.GetLongLength(timestamp_);
			nLength += Serializer.GetLongLength(sessionId_);
			nLength += Serializer.GetIntLength(copyPreventionTag_);

			return nLength;
		}
		
		public void Save(OutputStream Stream) throws IOException, XDRException
		{
			DataOutputStream SaveStream = new DataOutputStream(Stream);
			
			if (!bSubMessageFlag)
				SaveStream.writeInt(nMsgID);
			Serializer.SaveInt(SaveStream, sequence_);
			Serializer.SaveLong(SaveStream, timestamp_);
			Serializer.SaveLong(SaveStream, sessionId_);
			Serializer.SaveInt(SaveStream, copyPreventionTag_);
		}

		public byte[] Save() throws IOException, XDRException
		{
			byte [] Stream = new byte[this.GetLength()];
			ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
			
			if (!bSubMessageFlag)
				SaveStream.putInt(nMsgID);
			Serializer.SaveInt(SaveStream, sequence_);
			Serializer.SaveLong(SaveStream, timestamp_);
			Serializer.SaveLong(SaveStream, sessionId_);
			Serializer.SaveInt(SaveStream, copyPreventionTag_);
			
			return Stream;
		}

		public void Load(InputStream Stream) throws IOException, XDRException
		{
			DataInputStream LoadStream = new DataInputStream(Stream);
			
			if (!bSubMessageFlag)
			{
				int nTempMsgID = LoadStream.readInt();
				if (nMsgID != nTempMsgID)
					throw new XDRException("CLoginReq.Load() - Invalid message identifier");
			}
			
			sequence_ = Serializer.LoadInt(LoadStream);
			timestamp_ = Serializer.LoadLong(LoadStream);
			sessionId_ = Serializer.LoadLong(LoadStream);
			copyPreventionTag_ = Serializer.LoadInt(LoadStream);
		}
		
		public int Load(byte [] Stream, int offset) throws IOException, XDRException
		{
			if ((offset >= Stream.length) || (offset < 0))
				throw new XDRException("HSPLSXDRSessionAuthData_v1_003.Load() - Invalid value of offset");
			
			ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
			LoadStream.position(offset);
			
			if (!bSubMessageFlag)
			{
				int nTempMsgID = LoadStream.getInt();
				if (nMsgID != nTempMsgID)
					throw new XDRException("HSPLSXDRSessionAuthData_v1_003.Load() - Invalid message identifier");
			}
			
			sequence_ = Serializer.LoadInt(LoadStream);
			timestamp_ = Serializer.LoadLong(LoadStream);
			sessionId_ = Serializer.LoadLong(LoadStream);
			copyPreventionTag_ = Serializer.LoadInt(LoadStream);
			
			// As in the other type, the result is the number of bytes read from offset, including
			// the ID when the flag is off.
			return LoadStream.position() - offset;
		}
		
		private boolean bSubMessageFlag = false;
		public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }
		public boolean GetSubMessageFlag() { return bSubMessageFlag; }
	}
}
