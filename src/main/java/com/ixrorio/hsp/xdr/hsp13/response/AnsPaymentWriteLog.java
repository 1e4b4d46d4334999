/*
 * Represents a reply that consists of an answer header alone, with no payload after it. It can
 * write itself to a stream or a byte array and read itself back. A stand-alone message carries a
 * leading int identifier that Load checks before reading the header. The sub-message flag removes
 * that identifier from length, write and read, so the flag must match between the writer and the
 * reader.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsPaymentWriteLog implements IMessage
{
	/**
	 * Identifier placed before the header unless the sub-message flag is set; GetID repeats this
	 * literal and must stay equal to it.
	 */
	final static public int nMsgID = 0x0BD71F3A;
    public AnsHeader header;
    
    
    public AnsPaymentWriteLog()
    {
        header = new AnsHeader();
    }
    
    public int GetID()
    {
        return 0x0BD71F3A;
    }
    
    public String GetName()
    {
        return "AnsPaymentWriteLog";
    }
    
    private boolean bSubMessageFlag = false;
    /**
     * Identifier size when stand-alone plus the header size; with no payload field, this is the
     * whole message.
     */
    public int GetLength() throws XDRException
    {
       int nLength = 0;
       
       if (bSubMessageFlag == false)
       {
          nLength += Serializer.GetIntLength(nMsgID);
       }
       
       nLength += Serializer.GetMessageLength(header);
       
       return nLength;
    }
    
    public int GetMaxLength() throws XDRException
    {
       int nLength = 0;
       
       if (bSubMessageFlag == false)
       {
          nLength += Serializer.GetIntLength(nMsgID);
       }
       
       nLength += Serializer.GetMessageLength(header);
       
       return nLength;
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
       DataOutputStream SaveStream = new DataOutputStream(Stream);
       
       if (bSubMessageFlag == false)
       {
          SaveStream.writeInt(nMsgID);
       }
       
       Serializer.SaveMessage(SaveStream, header);    
    }
    
    public byte[] Save() throws IOException, XDRException
    {    
       // The buffer size comes from GetMaxLength, and the identifier goes in big-endian ahead of
       // the header.
       byte[] Stream = new byte[GetMaxLength()];    
       ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
       
       if (bSubMessageFlag == false)
       {
          SaveStream.putInt(nMsgID);
       }
       
       Serializer.SaveMessage(SaveStream, header);
    
       // Returns a shorter copy only if the header wrote less than was reserved. Otherwise the
       // allocated array itself is returned.
       if (SaveStream.position() != Stream.length)
       {
          byte[] StreamExact = new byte[SaveStream.position()];
          System.arraycopy(Stream, 0, StreamExact, 0, SaveStream.position());
          return StreamExact;
       }
       else
          return Stream;
    }
    
    public void Load(InputStream Stream) throws IOException, XDRException
    {
       DataInputStream LoadStream = new DataInputStream(Stream);
       
       if (bSubMessageFlag == false)
       {
          // Reads the four-byte identifier and throws if it is not this message's, before touching
          // the header.
          int nTempMsgID = LoadStream.readInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPaymentWriteLog.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
       // Offsets must fall inside the array: an offset equal to its length, or any negative value,
       // throws immediately.
       if (xdr_member_function_param_offset >= Stream.length ||
           xdr_member_function_param_offset < 0)
       {
           throw new XDRException("AnsPaymentWriteLog.Load() - Invalid value of offset");
       }
       
       ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
       ((Buffer) LoadStream).position(xdr_member_function_param_offset);
       
       if (bSubMessageFlag == false)
       {
          int nTempMsgID = LoadStream.getInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPaymentWriteLog.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       // Bytes read from the offset, which includes the four identifier bytes when stand-alone.
       // Offset 6 ending at 26 returns 20.
       return (LoadStream.position() - xdr_member_function_param_offset);
    }
    
    public void SetSubMessageFlag(boolean bSubMessageFlag_)
    {
       bSubMessageFlag = bSubMessageFlag_;
    }
    
    public boolean GetSubMessageFlag()
    {
       return bSubMessageFlag;
    }
}
