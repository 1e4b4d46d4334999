/*
 * Encodes and decodes a request that carries a header, an osNo number, a market code string and an
 * offset/count pair. The length methods, both Save methods and both Load methods all walk the same
 * sequence: an optional message ID, then header, osNo, marketCode, offset and count. A field that
 * is added or moved must therefore change in all six. The only state shared across calls is the
 * sub-message flag. When it is set, the leading message ID is neither counted, written nor
 * expected, so this message can sit inside another one.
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
 * ReqGetReleasedGameClient2List.java
 */

public class ReqGetReleasedGameClient2List implements IMessage {
    /**
     * 요청 Request Header
     */
    public ReqHeader header = new ReqHeader();
    /**
     * Written as an int directly after the header and ahead of marketCode.
     */
    public int osNo;
    /**
     * 마켓코드 
     */
    public String marketCode;
    /**
     * Paging fields are sent as plain ints with no range check here. The byte-array Load names its
     * start-index parameter differently, so that assigning offset there updates this field and not
     * a parameter.
     */
    public int offset;
    public int count;
    
    /**
     * Tag that is written first on the wire and checked on load. GetID returns the same literal,
     * so the two must change together.
     */
    public static final int nMsgID = 211004842;
    /**
     * False by default, so a standalone message carries its ID prefix. SetSubMessageFlag must be
     * called before any length, Save or Load call that should leave the ID out.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqGetReleasedGameClient2List() {
    }
    
    public int GetID() {
        return 211004842;
    }
    
    public String GetName() {
        return "ReqGetReleasedGameClient2List";
    }
    
    /**
     * Exact encoded size for the current values; only the marketCode term depends on content.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(osNo);
        nLength += Serializer.GetStringLength(marketCode, "");
        nLength += Serializer.GetIntLength(offset);
        nLength += Serializer.GetIntLength(count);
        
        return nLength;
    }
    
    /**
     * Upper bound that Save() uses to size its buffer. It differs from GetLength only in measuring
     * marketCode with GetStringMaxLength.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetIntLength(osNo);
        nLength += Serializer.GetStringMaxLength(marketCode, "");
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
        Serializer.SaveInt(SaveStream, osNo);
        Serializer.SaveString(SaveStream, marketCode, "");
        Serializer.SaveInt(SaveStream, offset);
        Serializer.SaveInt(SaveStream, count);
    }
    
    /**
     * Writes into an array of GetMaxLength bytes, then copies out just the bytes written when
     * fewer were used. The returned array's length therefore equals the encoded size.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        
        if(!bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, osNo);
        Serializer.SaveString(SaveStream, marketCode, "");
        Serializer.SaveInt(SaveStream, offset);
        Serializer.SaveInt(SaveStream, count);
        
        byte[] result;
        // Example: if the maximum is 40 bytes but encoding stops at position 31, a fresh 31-byte
        // copy is returned. When the two match, the working array itself is returned.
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
     * Reads the fields back in the order Save writes them. A stream holding fewer than four bytes
     * makes readInt throw EOFException before the ID check.
     */
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        int nTempMsgID = 0;
        
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.readInt();
            
            // A mismatched tag aborts before any field is assigned, so the previous values stay in
            // place.
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetReleasedGameClient2List.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        osNo = Serializer.LoadInt(LoadStream);
        marketCode = Serializer.LoadString(LoadStream, "");
        offset = Serializer.LoadInt(LoadStream);
        count = Serializer.LoadInt(LoadStream);
    }
    
    /**
     * Decodes from the given index and returns how many bytes it consumed, which lets a caller
     * step to whatever follows in the same array.
     */
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
        int nTempMsgID = 0;
        
        // Only indexes 0 through length-1 are accepted, so an empty array is always rejected.
        if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
            throw new XDRException("ReqGetReleasedGameClient2List.Load() - Invalid value of offset");
        }
        
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
        
        if(!bSubMessageFlag) {
            nTempMsgID = LoadStream.getInt();
            
            if(nMsgID != nTempMsgID) {
                throw new XDRException("ReqGetReleasedGameClient2List.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        osNo = Serializer.LoadInt(LoadStream);
        marketCode = Serializer.LoadString(LoadStream, "");
        offset = Serializer.LoadInt(LoadStream);
        count = Serializer.LoadInt(LoadStream);
        
        // Example: starting at index 8 and ending at position 52 returns 44.
        return LoadStream.position() - xdr_member_function_param_offset;
    }
    
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
