/*
 * Encodes and decodes a request made of a request header, a long member number, an int game
 * number, a nested RankingKey message, a boolean past flag, and int offset and count. Its methods
 * share one field order: an optional message ID followed by those seven fields, which the length
 * sum, both Save methods and both Load methods all follow. Nested messages are sized, written and
 * read through Serializer's message calls. The sub-message flag decides whether this message's own
 * ID is present.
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
import java.nio.ByteBuffer;

public class ReqGetFriendRankingListByRankingKey2 implements IMessage {
    
    public static final int nMsgID = 39849754;
    
    public int GetID() {
        return nMsgID;
    }
    
    public String GetName() {
        return "ReqGetFriendRankingListByRankingKey2";
    }
    
    public ReqHeader header = new ReqHeader();
    public long memberNo;
    public int gameNo;
    /**
     * Created up front because both Load methods pass this existing object to
     * Serializer.LoadMessage to be filled rather than assigning a new one.
     */
    public RankingKey rankingKey = new RankingKey();
    /**
     * Written through Serializer.SaveBoolean and read back with LoadBoolean, sitting between
     * rankingKey and offset in the layout.
     */
    public boolean past;
    public int offset;
    public int count;
    
	public int GetLength() throws XDRException {
		int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
    	  
            nLength += Serializer.GetMessageLength(header);
            nLength += Serializer.GetLongLength(memberNo);
            nLength += Serializer.GetIntLength(gameNo);
            // The nested key adds whatever length its own message reports, so this total varies
            // with its contents.
            nLength += Serializer.GetMessageLength(rankingKey);
            nLength += Serializer.GetBooleanLength(past);
            nLength += Serializer.GetIntLength(offset);
            nLength += Serializer.GetIntLength(count);

        return nLength;
    }
    
    /**
     * Same sum as GetLength; Save() uses it to size the byte array before writing.
     */
    public int GetMaxLength() throws XDRException {
		int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
    	  
            nLength += Serializer.GetMessageLength(header);
            nLength += Serializer.GetLongLength(memberNo);
            nLength += Serializer.GetIntLength(gameNo);
            nLength += Serializer.GetMessageLength(rankingKey);
            nLength += Serializer.GetBooleanLength(past);
            nLength += Serializer.GetIntLength(offset);
            nLength += Serializer.GetIntLength(count);

        return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException {
	   	DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.writeInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveLong(SaveStream, memberNo);
        Serializer.SaveInt(SaveStream, gameNo);
        // The nested key is written through Serializer between gameNo and past, so its bytes sit
        // in the middle of this message.
        Serializer.SaveMessage(SaveStream, rankingKey);
        Serializer.SaveBoolean(SaveStream, past);
        Serializer.SaveInt(SaveStream, offset);
        Serializer.SaveInt(SaveStream, count);
	}
	     
    public byte [] Save() throws IOException, XDRException {
  		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
  		
  		 if (!bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveLong(SaveStream, memberNo);
        Serializer.SaveInt(SaveStream, gameNo);
        Serializer.SaveMessage(SaveStream, rankingKey);
        Serializer.SaveBoolean(SaveStream, past);
        Serializer.SaveInt(SaveStream, offset);
        Serializer.SaveInt(SaveStream, count);
        
        // When writing stopped short of the reserved size, only the filled prefix is returned, in
        // a new array.
        if(SaveStream.position() != Stream.length) {
            byte[] ActualStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, ActualStream, 0, SaveStream.position());
			return ActualStream;
  		}
  		else {
  			return Stream;
		}
  	
  	}
    
    public void Load(InputStream Stream) throws IOException, XDRException {
      	DataInputStream LoadStream = new DataInputStream(Stream);
        
        if(!bSubMessageFlag) {
            // A mismatched ID throws after the ID has been consumed and before any field is
            // changed.
            int nTempMsgID = LoadStream.readInt();   // the message identifier of message must be fixed
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqGetFriendRankingListByRankingKey2.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        memberNo = Serializer.LoadLong(LoadStream);
        gameNo = Serializer.LoadInt(LoadStream);
        Serializer.LoadMessage(LoadStream, rankingKey);
        past = Serializer.LoadBoolean(LoadStream);
        offset = Serializer.LoadInt(LoadStream);
        count = Serializer.LoadInt(LoadStream);
  	}
  	
  	 public int Load(byte [] Stream, int nOffset) throws IOException, XDRException {
		// Offsets below zero, or at or beyond the array end, are rejected before the array is
		// wrapped.
		if (nOffset >= Stream.length || nOffset < 0)
            throw new XDRException("ReqGetFriendRankingListByRankingKey2.Load() - Invalid value of offset");
      	ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
      	LoadStream.position(nOffset);
        
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();   // the message identifier of message must be fixed
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqGetFriendRankingListByRankingKey2.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        memberNo = Serializer.LoadLong(LoadStream);
        gameNo = Serializer.LoadInt(LoadStream);
        Serializer.LoadMessage(LoadStream, rankingKey);
        past = Serializer.LoadBoolean(LoadStream);
        offset = Serializer.LoadInt(LoadStream);
        count = Serializer.LoadInt(LoadStream);
        
  		// Returns the number of bytes read from nOffset, so a caller walking a buffer of several
  		// messages can add it to find the next one.
  		return (LoadStream.position() - nOffset);
  	}
    
  	
  	/**
  	 * Controls, for every method here, whether the message ID is counted, written and expected; a
  	 * nested copy must have it set the same way on both sides.
  	 */
  	private boolean bSubMessageFlag = false;
  	public void SetSubMessageFlag(boolean bSubMessageFlag) {
  		this.bSubMessageFlag = bSubMessageFlag;
  	}
  	
  	public boolean GetSubMessageFlag() {
  		return bSubMessageFlag;
  	}
  	
}
