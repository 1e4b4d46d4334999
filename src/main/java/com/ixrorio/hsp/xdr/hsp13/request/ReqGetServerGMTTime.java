/*
 * Encodes and decodes a request that holds nothing but the shared request header, optionally
 * preceded by its message ID. Because the header is the only field, GetLength and GetMaxLength
 * compute the same sum. The sub-message flag, set through SetSubMessageFlag, decides for all six
 * methods whether the ID is counted, written and checked.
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

/*
 * ReqGetServerGMTTime.java
 */

public class ReqGetServerGMTTime implements IMessage {
    /**
     * 요청 Request Header
     */
    public ReqHeader header = new ReqHeader();
    
    /**
     * Tag written first and verified on load. GetID repeats the literal, so the two must be kept
     * equal.
     */
    public static final int nMsgID = 179931930;
    /**
     * When true, the message is encoded as the header alone, with no leading ID.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqGetServerGMTTime() {
    }
    
    public int GetID() {
        return 179931930;
    }
    
    public String GetName() {
        return "ReqGetServerGMTTime";
    }
    
    public int GetLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        
        return nLength;
    }
    
    /**
     * Identical to GetLength because this message has no variable-size field of its own. Save()
     * sizes its buffer from this value.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        
        return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(SaveStream, header);
    }
    
    /**
     * When the header writes exactly GetMessageLength bytes, the position equals the array length
     * and the array itself is returned. Otherwise a trimmed copy is made.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(SaveStream, header);
        
        byte[] result;
        if(SaveStream.position() != Stream.length) {
            result = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, result, 0, SaveStream.position());
        }
        else {
            result = Stream;
        }
        
        return result;
    }
    
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        int nTempMsgID = 0;
        
        // The ID is only read when this is not a sub-message. Reading it from a sub-message would
        // consume the first four header bytes instead.
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.readInt();
            
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetServerGMTTime.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
    }
    
    /**
     * Returns the bytes consumed from offset: four for the ID read by getInt when present, plus
     * whatever the header consumes.
     */
    public int Load(byte[] Stream, int offset) throws IOException, XDRException {
        int nTempMsgID = 0;
        
        // Any offset outside 0 to length-1 is refused before the buffer is positioned, including
        // every offset into an empty array.
        if(offset >= Stream.length || offset < 0) {
            throw new XDRException("ReqGetServerGMTTime.Load() - Invalid value of offset");
        }
        
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);
        
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.getInt();
            
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetServerGMTTime.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        
        // Example: offset 0 with the ID present and a header ending at position 30 returns 30.
        return LoadStream.position() - offset;
    }
    
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
