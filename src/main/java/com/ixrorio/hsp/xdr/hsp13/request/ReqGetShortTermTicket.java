/*
 * Encodes and decodes a request for a short-term ticket. It carries a header, a game number int, a
 * member number long and a reserved string. Every method walks the same order after an optional
 * message ID: header, gameNo, memberNo, reserved. reserved is the only variable-size field and
 * comes last. The shared sub-message flag controls whether the ID is counted, written and
 * expected.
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
 * ReqGetShortTermTicket.java
 */

public class ReqGetShortTermTicket implements IMessage {
    /**
     * 요청 Request Header
     */
    public ReqHeader header = new ReqHeader();
    /**
     * 게임 고유번호
     */
    public int gameNo;
    /**
     * 회원 고유번호
     */
    public long memberNo;
    /**
     * 예비필드
     */
    public String reserved;
    
    /**
     * Leading tag on the wire. GetID returns the same literal, so changing one without the other
     * breaks the ID check in Load.
     */
    public static final int nMsgID = 253711354;
    /**
     * False by default; set it before any length, Save or Load call that must omit the ID.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqGetShortTermTicket() {
    }
    
    public int GetID() {
        return 253711354;
    }
    
    public String GetName() {
        return "ReqGetShortTermTicket";
    }
    
    /**
     * Exact encoded size. Only the reserved term depends on the string's content.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringLength(reserved, "");
        
        return nLength;
    }
    
    /**
     * Upper bound for Save(): it differs from GetLength only in measuring reserved with
     * GetStringMaxLength.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringMaxLength(reserved, "");
        
        return nLength;
    }
    
    /**
     * Streams the fields in the same order Save() writes them into its buffer. Both write the ID
     * as a big-endian int, so the two forms produce the same byte sequence.
     */
    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, gameNo);
        Serializer.SaveLong(SaveStream, memberNo);
        Serializer.SaveString(SaveStream, reserved, "");
    }
    
    /**
     * Buffer-based encoding sized by GetMaxLength, then trimmed to the bytes written.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, gameNo);
        Serializer.SaveLong(SaveStream, memberNo);
        Serializer.SaveString(SaveStream, reserved, "");
        
        byte[] result;
        // Example: a maximum of 50 with 38 bytes used yields a fresh 38-byte array.
        if(SaveStream.position() != Stream.length) {
            result = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, result, 0, SaveStream.position());
        }
        else {
            result = Stream;
        }
        
        return result;
    }
    
    /**
     * Reads in the same order as Save. gameNo must be read before memberNo, because the int comes
     * first on the wire.
     */
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        int nTempMsgID = 0;
        
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.readInt();
            
            // A tag mismatch throws before any field changes, leaving the object's old values.
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetShortTermTicket.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        gameNo = Serializer.LoadInt(LoadStream);
        memberNo = Serializer.LoadLong(LoadStream);
        reserved = Serializer.LoadString(LoadStream, "");
    }
    
    /**
     * Decodes from offset and returns how many bytes were consumed, so a caller can advance past
     * this message.
     */
    public int Load(byte[] Stream, int offset) throws IOException, XDRException {
        int nTempMsgID = 0;
        
        // Negative offsets and offsets at or beyond the array end are refused, so an empty array
        // always fails here.
        if(offset >= Stream.length || offset < 0) {
            throw new XDRException("ReqGetShortTermTicket.Load() - Invalid value of offset");
        }
        
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);
        
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.getInt();
            
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetShortTermTicket.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        gameNo = Serializer.LoadInt(LoadStream);
        memberNo = Serializer.LoadLong(LoadStream);
        reserved = Serializer.LoadString(LoadStream, "");
        
        // Example: offset 4 and a final position of 40 return 36.
        return LoadStream.position() - offset;
    }
    
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
