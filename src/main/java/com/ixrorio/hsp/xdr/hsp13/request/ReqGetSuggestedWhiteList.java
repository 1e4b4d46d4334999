/*
 * Encodes and decodes a request for a suggested list. It carries a header, a member number long, a
 * game number int and an offset/count pair. Here memberNo precedes gameNo on the wire, the reverse
 * of the ticket request, so reusing code between the two must keep each order. After the header
 * every field is a fixed-size number, so GetLength and GetMaxLength compute the same sum. The
 * sub-message flag is shared by all methods and decides whether the leading ID is present.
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
 * ReqGetSuggestedWhiteList.java
 */

public class ReqGetSuggestedWhiteList implements IMessage {
    /**
     * 요청 Request Header
     */
    public ReqHeader header = new ReqHeader();
    /**
     * 회원 고유번호
     */
    public long memberNo;
    /**
     * 게임 고유번호
     */
    public int gameNo;
    /**
     * 조회 시작 오프셋
     */
    public int offset;
    /**
     * 조회 목록 개수
     */
    public int count;
    
    /**
     * Tag written first and checked on load. It must stay equal to the literal in GetID.
     */
    public static final int nMsgID = 190808666;
    /**
     * False by default; set it before encoding or decoding if this message is nested inside
     * another.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqGetSuggestedWhiteList() {
    }
    
    public int GetID() {
        return 190808666;
    }
    
    public String GetName() {
        return "ReqGetSuggestedWhiteList";
    }
    
    /**
     * Sum of header and field sizes. No term depends on content, so the result only varies with
     * the header and the flag.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetIntLength(offset);
        nLength += Serializer.GetIntLength(count);
        
        return nLength;
    }
    
    /**
     * Matches GetLength term for term because this message has no string fields.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetIntLength(gameNo);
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
        Serializer.SaveInt(SaveStream, offset);
        Serializer.SaveInt(SaveStream, count);
    }
    
    /**
     * Allocates GetMaxLength bytes. When the header writes exactly what GetMessageLength reported,
     * no trimming copy is needed.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveLong(SaveStream, memberNo);
        Serializer.SaveInt(SaveStream, gameNo);
        Serializer.SaveInt(SaveStream, offset);
        Serializer.SaveInt(SaveStream, count);
        
        byte[] result;
        // Example: a 36-byte buffer with 36 bytes written returns the buffer itself. If only 30
        // were written, a 30-byte copy is returned.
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
     * Reads memberNo before gameNo to mirror Save. Swapping them would misread every later field.
     */
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        int nTempMsgID = 0;
        
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.readInt();
            
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetSuggestedWhiteList.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        memberNo = Serializer.LoadLong(LoadStream);
        gameNo = Serializer.LoadInt(LoadStream);
        offset = Serializer.LoadInt(LoadStream);
        count = Serializer.LoadInt(LoadStream);
    }
    
    /**
     * The parameter is not named offset, so the assignment to offset below stores into the field
     * rather than overwriting the start index used for the return value.
     */
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
        int nTempMsgID = 0;
        
        // Accepts only indexes 0 through length-1; an empty array is always rejected.
        if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
            throw new XDRException("ReqGetSuggestedWhiteList.Load() - Invalid value of offset");
        }
        
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
        
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.getInt();
            
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetSuggestedWhiteList.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        memberNo = Serializer.LoadLong(LoadStream);
        gameNo = Serializer.LoadInt(LoadStream);
        offset = Serializer.LoadInt(LoadStream);
        count = Serializer.LoadInt(LoadStream);
        
        // Example: a start of 16 and an end position of 56 return 40 consumed bytes.
        return LoadStream.position() - xdr_member_function_param_offset;
    }
    
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
