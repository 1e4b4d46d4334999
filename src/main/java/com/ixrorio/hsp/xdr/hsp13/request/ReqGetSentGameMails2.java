/*
 * Encodes and decodes a request for sent game mails. It holds a header, gameNo, senderMemberNo,
 * contentType, a basisYmdt string and a pageNo/pageSize pair. GetLength, GetMaxLength, both Save
 * methods and both Load methods handle these fields in one fixed order after an optional message
 * ID. The byte layout depends on that order, including senderMemberNo being a long placed between
 * two ints. The sub-message flag decides for every method whether the ID prefix is present. It
 * must hold the same value when a message is written and when it is read back, or the reader will
 * misplace every field.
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
 * ReqGetSentGameMails2.java
 */

public class ReqGetSentGameMails2 implements IMessage {
    /**
     * 요청 Request Header
     */
    public ReqHeader header = new ReqHeader();
    /**
     * gameNo
     */
    public int gameNo;
    /**
     * 작성자 memberNo
     */
    public long senderMemberNo;
    /**
     * 메세지 컨텐츠 종류
     */
    public int contentType;
    /**
     * basisYmdt
     */
    public String basisYmdt;
    /**
     * 페이지번호
     */
    public int pageNo;
    /**
     * 페이지당 게시물 갯수
     */
    public int pageSize;
    
    /**
     * Tag placed first on the wire and compared on load. GetID returns the same literal, so both
     * must change together.
     */
    public static final int nMsgID = 138322410;
    /**
     * Defaults to false, meaning the ID is included; set it through SetSubMessageFlag before
     * measuring, saving or loading.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Fields start at Java defaults (numbers zero, basisYmdt null), except header, which is
     * created at declaration.
     */
    public ReqGetSentGameMails2() {
    }
    
    public int GetID() {
        return 138322410;
    }
    
    public String GetName() {
        return "ReqGetSentGameMails2";
    }
    
    /**
     * Sum of each field's encoded size. basisYmdt is the only term that varies with content.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetLongLength(senderMemberNo);
        nLength += Serializer.GetIntLength(contentType);
        nLength += Serializer.GetStringLength(basisYmdt, "");
        nLength += Serializer.GetIntLength(pageNo);
        nLength += Serializer.GetIntLength(pageSize);
        
        return nLength;
    }
    
    /**
     * The same sum with basisYmdt measured by GetStringMaxLength, which gives the buffer size
     * Save() allocates.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetLongLength(senderMemberNo);
        nLength += Serializer.GetIntLength(contentType);
        nLength += Serializer.GetStringMaxLength(basisYmdt, "");
        nLength += Serializer.GetIntLength(pageNo);
        nLength += Serializer.GetIntLength(pageSize);
        
        return nLength;
    }
    
    /**
     * Writes the same sequence as Save() straight to the caller's stream without computing a
     * length first. The DataOutputStream wrapper is neither flushed nor closed here, so the caller
     * keeps the stream.
     */
    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, gameNo);
        Serializer.SaveLong(SaveStream, senderMemberNo);
        Serializer.SaveInt(SaveStream, contentType);
        Serializer.SaveString(SaveStream, basisYmdt, "");
        Serializer.SaveInt(SaveStream, pageNo);
        Serializer.SaveInt(SaveStream, pageSize);
    }
    
    /**
     * Encodes into a GetMaxLength-sized array and trims the result to the bytes actually written.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, gameNo);
        Serializer.SaveLong(SaveStream, senderMemberNo);
        Serializer.SaveInt(SaveStream, contentType);
        Serializer.SaveString(SaveStream, basisYmdt, "");
        Serializer.SaveInt(SaveStream, pageNo);
        Serializer.SaveInt(SaveStream, pageSize);
        
        byte[] result;
        // Example: with a maximum of 60 and 47 bytes written, a fresh 47-byte array is returned.
        // If all 60 were used, the original array is returned without copying.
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
     * Fields are assigned one by one as they are read. A failure partway leaves the earlier fields
     * updated and the later ones unchanged.
     */
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        int nTempMsgID = 0;
        
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.readInt();
            
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetSentGameMails2.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        gameNo = Serializer.LoadInt(LoadStream);
        senderMemberNo = Serializer.LoadLong(LoadStream);
        contentType = Serializer.LoadInt(LoadStream);
        basisYmdt = Serializer.LoadString(LoadStream, "");
        pageNo = Serializer.LoadInt(LoadStream);
        pageSize = Serializer.LoadInt(LoadStream);
    }
    
    /**
     * The same decoding from a byte array starting at offset. It returns the number of bytes
     * consumed, not the end index.
     */
    public int Load(byte[] Stream, int offset) throws IOException, XDRException {
        int nTempMsgID = 0;
        
        // Rejects negative offsets and any offset at or past the end, which covers every offset
        // into an empty array.
        if(offset >= Stream.length || offset < 0) {
            throw new XDRException("ReqGetSentGameMails2.Load() - Invalid value of offset");
        }
        
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);
        
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.getInt();
            
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetSentGameMails2.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        gameNo = Serializer.LoadInt(LoadStream);
        senderMemberNo = Serializer.LoadLong(LoadStream);
        contentType = Serializer.LoadInt(LoadStream);
        basisYmdt = Serializer.LoadString(LoadStream, "");
        pageNo = Serializer.LoadInt(LoadStream);
        pageSize = Serializer.LoadInt(LoadStream);
        
        // Example: offset 12 and a final position of 80 give 68.
        return LoadStream.position() - offset;
    }
    
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
