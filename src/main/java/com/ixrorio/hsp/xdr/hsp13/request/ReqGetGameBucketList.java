/*
 * Encodes and decodes a request holding a request header, an int game number and a list of nested
 * key messages. The layout is an optional message ID, then header, gameNo, an element count and
 * each element. The length methods and both Save methods walk the list and accept any IMessage
 * element, while both Load methods rebuild it from the count, creating a GameBucketKey for each
 * entry. The sub-message flag is shared by all methods and leaves out the ID when this request is
 * nested inside another message.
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
import java.util.Vector;

public class ReqGetGameBucketList implements IMessage {
    
    public static final int nMsgID = 159746762;
    
    public int GetID() {
        return nMsgID;
    }
    
    public String GetName() {
        return "ReqGetGameBucketList";
    }
    
    public ReqHeader header = new ReqHeader();
    public int gameNo;
    /**
     * Raw Vector: saving accepts any IMessage, but loading always fills it with GameBucketKey
     * objects, so other message types do not come back as the same type. A null or non-message
     * element makes the length and save calls throw XDRException.
     */
    public Vector gameBucketKeyList = new Vector(); /* GameBucketKey */
    
	public int GetLength() throws XDRException {
		int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
    	  
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(gameNo);
        // The element count is budgeted as a fixed 4 bytes, present even for an empty list, while
        // each element adds its own message length.
        nLength += 4;  /* param.size */
        for(int i = 0; i < gameBucketKeyList.size(); i++){
            Object obj = gameBucketKeyList.elementAt(i);
            if (obj instanceof IMessage) {
                nLength += Serializer.GetMessageLength((IMessage)obj);
            }
            else {
                throw new XDRException("ReqGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        return nLength;
    }
    
    /**
     * Sums the same terms as GetLength and is what Save() allocates; with the flag off and three
     * keys it is the ID length, header length, gameNo length, 4, and the three key lengths.
     */
    public int GetMaxLength() throws XDRException {
		int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
    	  
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += 4;  /* param.size */
        for(int i = 0; i < gameBucketKeyList.size(); i++){
            Object obj = gameBucketKeyList.elementAt(i);
            if (obj instanceof IMessage) {
                nLength += Serializer.GetMessageLength((IMessage)obj);
            }
            else {
                throw new XDRException("ReqGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException {
	   	DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.writeInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, gameNo);
        // The count goes out before the elements so Load knows how many keys to read; a bad
        // element later leaves the preceding bytes already written to the stream.
        Serializer.SaveInt(SaveStream, gameBucketKeyList.size());  /* parameter count */
        for (int i = 0; i < gameBucketKeyList.size(); i++) {
            Object obj = gameBucketKeyList.elementAt(i);
            if (obj instanceof IMessage) {
                Serializer.SaveMessage(SaveStream, (IMessage)obj);
            }
            else {
                throw new XDRException("ReqGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
	}
	     
    public byte [] Save() throws IOException, XDRException {
  		// The buffer size comes from GetMaxLength, so each write below must match a term in that
  		// sum.
  		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
  		
  		 if (!bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, gameNo);
        Serializer.SaveInt(SaveStream, gameBucketKeyList.size());  /* parameter count */
        for (int i = 0; i < gameBucketKeyList.size(); i++) {
            Object obj = gameBucketKeyList.elementAt(i);
            if (obj instanceof IMessage) {
                Serializer.SaveMessage(SaveStream, (IMessage)obj);
            }
            else {
                throw new XDRException("ReqGetGameBucketList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        
        // Copies out just the written prefix when it is shorter than the reserved buffer.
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
            // The ID is read and compared before anything else; a mismatch throws with the four
            // bytes already consumed.
            int nTempMsgID = LoadStream.readInt();   // the message identifier of message must be fixed
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqGetGameBucketList.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        gameNo = Serializer.LoadInt(LoadStream);
        
        // Old keys are dropped first; a count of zero or less leaves the list empty, and a failure
        // partway keeps the keys read so far.
        gameBucketKeyList.clear();
        int count = Serializer.LoadInt(LoadStream);  /* parameter count */
        for (int i = 0; i < count; i++) {
            // Each element gets a fresh GameBucketKey filled by Serializer.LoadMessage, so
            // elements are never shared between loads.
            GameBucketKey Item = new GameBucketKey();
            Serializer.LoadMessage(LoadStream, Item);
            gameBucketKeyList.addElement(Item);
        }
  	}
  	
  	 public int Load(byte [] Stream, int nOffset) throws IOException, XDRException {
		// Rejects offsets that are negative or not inside the array, so an empty array always
		// fails.
		if (nOffset >= Stream.length || nOffset < 0)
            throw new XDRException("ReqGetGameBucketList.Load() - Invalid value of offset");
      	ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
      	LoadStream.position(nOffset);
        
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();   // the message identifier of message must be fixed
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqGetGameBucketList.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);
        gameNo = Serializer.LoadInt(LoadStream);
        
        gameBucketKeyList.clear();
        int count = Serializer.LoadInt(LoadStream);  /* parameter count */
        for (int i = 0; i < count; i++) {
            GameBucketKey Item = new GameBucketKey();
            Serializer.LoadMessage(LoadStream, Item);
            gameBucketKeyList.addElement(Item);
        }
        
  		// Bytes consumed from nOffset; for example, starting at 0 and ending at 36 returns 36,
  		// which a caller can use to advance to the next message.
  		return (LoadStream.position() - nOffset);
  	}
    
  	
  	/**
  	 * When true, the length, save and load methods all skip the message ID; the reader must use
  	 * the same setting as the writer.
  	 */
  	private boolean bSubMessageFlag = false;
  	public void SetSubMessageFlag(boolean bSubMessageFlag) {
  		this.bSubMessageFlag = bSubMessageFlag;
  	}
  	
  	public boolean GetSubMessageFlag() {
  		return bSubMessageFlag;
  	}
  	
}
