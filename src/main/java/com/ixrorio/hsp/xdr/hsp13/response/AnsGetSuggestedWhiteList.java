/*
 * Carries a reply made of a header and a variable-length list of elements, and serializes it
 * through the XDR Serializer. On save the list is written as an element count followed by each
 * element's own encoding. On load the count is read first and that many new Profile objects are
 * filled and appended. GetLength and GetMaxLength walk the list the same way Save does and add
 * four bytes for the count. Every element must implement IMessage: a size or save pass throws
 * XDRException on the first one that does not. The sub-message flag controls whether the leading
 * ID integer is present in all of these steps.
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
import java.util.Vector;

public class AnsGetSuggestedWhiteList implements IMessage {

	public static final int		nMsgID = 147799002;
	public AnsHeader	header;
	/**
	 * Holds the list elements; on load each one is a Profile, and on save any IMessage is
	 * accepted.
	 */
	public Vector	profileList;
	private boolean			bSubMessageFlag;

	public AnsGetSuggestedWhiteList() {
		bSubMessageFlag = false;
		header = new AnsHeader();
		// Starts empty, so saving a fresh object writes a count of zero and no elements.
		profileList = new Vector();
	}

	public int GetID() {
		return 147799002;
	}

	public String GetName() {
		return "AnsGetSuggestedWhiteList";
	}

	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(147799002);
		}
		nLength += Serializer.GetMessageLength(header);
		// Four bytes for the element count that Save writes with SaveInt before the elements.
		nLength += 4;
		for(int i = 0; i < profileList.size(); i++) {
			Object obj = profileList.elementAt(i);
			// A non-IMessage element has no encoded size, so the whole computation fails instead
			// of returning a short length.
			if(obj instanceof IMessage) {
				nLength += Serializer.GetMessageLength((IMessage)obj);
			} else {
				throw new XDRException("AnsGetSuggestedWhiteList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		return nLength;
	}

	/**
	 * Sums the same parts as GetLength, so the buffer in Save() is as large as the real encoding.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(147799002);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += 4;
		for(int i = 0; i < profileList.size(); i++) {
			Object obj = profileList.elementAt(i);
			if(obj instanceof IMessage) {
				nLength += Serializer.GetMessageLength((IMessage)obj);
			} else {
				throw new XDRException("AnsGetSuggestedWhiteList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if(!bSubMessageFlag) {
			SaveStream.writeInt(147799002);
		}
		Serializer.SaveMessage(SaveStream, header);
		// The count goes before the elements so Load knows how many elements to read.
		Serializer.SaveInt(SaveStream, profileList.size());
		for(int i = 0; i < profileList.size(); i++) {
			Object obj = profileList.elementAt(i);
			if(obj instanceof IMessage) {
				Serializer.SaveMessage(SaveStream, (IMessage)obj);
			} else {
				// By the time this throws, the ID, header, count and any earlier elements have
				// already gone to the stream.
				throw new XDRException("AnsGetSuggestedWhiteList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
	}

	public byte[] Save() throws IOException, XDRException {
		byte[]	Stream = new byte[GetMaxLength()];
		ByteBuffer	SaveStream = ByteBuffer.wrap(Stream);
		if(!bSubMessageFlag) {
			SaveStream.putInt(147799002);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, profileList.size());
		for(int i = 0; i < profileList.size(); i++) {
			Object obj = profileList.elementAt(i);
			if(obj instanceof IMessage) {
				Serializer.SaveMessage(SaveStream, (IMessage)obj);
			} else {
				throw new XDRException("AnsGetSuggestedWhiteList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		// Drops unused trailing bytes; with an exact maximum no copy is made.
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
			if(147799002 != nTempMsgID)
				throw new XDRException("AnsGetSuggestedWhiteList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(LoadStream, header);
		// Clearing first means a second Load replaces the list instead of appending to it.
		profileList.clear();
		int profileList_ItemCount = Serializer.LoadInt(LoadStream);
		// A count of zero, or a negative one, runs no iterations and leaves the list empty.
		for(int i = 0; i < profileList_ItemCount; i++) {
			// A fresh Profile per element, so no loaded entry shares state with another.
			Profile Item = new Profile();
			Serializer.LoadMessage(LoadStream, (IMessage)Item);
			profileList.addElement(Item);
		}
	}

	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
			throw new XDRException("AnsGetSuggestedWhiteList.Load() - Invalid value of offset");
		ByteBuffer	LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);
		if(!bSubMessageFlag) {
			int nTempMsgID = LoadStream.getInt();
			if(147799002 != nTempMsgID)
				throw new XDRException("AnsGetSuggestedWhiteList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(LoadStream, header);
		profileList.clear();
		int profileList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < profileList_ItemCount; i++) {
			Profile Item = new Profile();
			Serializer.LoadMessage(LoadStream, (IMessage)Item);
			profileList.addElement(Item);
		}
		// Bytes consumed from the offset, counting the ID, header, count and every element; e.g.
		// starting at 0 and ending at 120 returns 120.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
