/*
 * Holds a reply made of an answer header and a product information result, and serializes it to a
 * stream or a byte array and reads it back. Save writes an int message identifier first, then
 * header, then product result, and each Load expects that same order and rejects a stream whose
 * identifier differs. The sub-message flag, false by default, drops the identifier from length,
 * write and read together. This lets the message be embedded in another message, provided both
 * ends set the flag the same way.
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

public class AnsPaymentProductByProductId implements IMessage
{
	/**
	 * Must equal the literal returned by GetID; Load compares the first int it reads against this
	 * value.
	 */
	final static public int nMsgID = 0x010b2c4a;
	
    public AnsHeader header;
    public ProductInfoResult productInfoResult;
    
    
    public AnsPaymentProductByProductId()
    {
        header = new AnsHeader();
        productInfoResult = new ProductInfoResult();
    }
    
    public int GetID()
    {
        return 0x010b2c4a;
    }
    
    public String GetName()
    {
        return "AnsPaymentProductByProductId";
    }
    
    private boolean bSubMessageFlag = false;
    /**
     * Sizes the identifier only for a stand-alone message, then adds the header and product result
     * sizes in write order.
     */
    public int GetLength() throws XDRException
    {
       int nLength = 0;
       
       if (bSubMessageFlag == false)
       {
          nLength += Serializer.GetIntLength(nMsgID);
       }
       
       nLength += Serializer.GetMessageLength(header);
       nLength += Serializer.GetMessageLength(productInfoResult);
       
       return nLength;
    }
    
    /**
     * Computes the same sum as GetLength; the byte-array Save uses this figure to allocate its
     * buffer.
     */
    public int GetMaxLength() throws XDRException
    {
       int nLength = 0;
       
       if (bSubMessageFlag == false)
       {
          nLength += Serializer.GetIntLength(nMsgID);
       }
       
       nLength += Serializer.GetMessageLength(header);
       nLength += Serializer.GetMessageLength(productInfoResult);
       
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
       Serializer.SaveMessage(SaveStream, productInfoResult);    
    }
    
    public byte[] Save() throws IOException, XDRException
    {    
       byte[] Stream = new byte[GetMaxLength()];    
       ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
       
       if (bSubMessageFlag == false)
       {
          SaveStream.putInt(nMsgID);
       }
       
       Serializer.SaveMessage(SaveStream, header);
       Serializer.SaveMessage(SaveStream, productInfoResult);
    
       // Trims to the bytes actually written. A 50-byte allocation that ends at position 44 yields
       // a fresh 44-byte array, while a full 50 returns the original.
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
          // DataInputStream reads four bytes big-endian, matching the writeInt in Save; a stream
          // that ends early throws before the comparison.
          int nTempMsgID = LoadStream.readInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPaymentProductByProductId.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       Serializer.LoadMessage(LoadStream, productInfoResult);
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
       // Rejects negative offsets and any offset at or past the end, so a zero-length array throws
       // for every offset.
       if (xdr_member_function_param_offset >= Stream.length ||
           xdr_member_function_param_offset < 0)
       {
           throw new XDRException("AnsPaymentProductByProductId.Load() - Invalid value of offset");
       }
       
       // The wrapped buffer shares the caller's array, and the position is moved through the
       // Buffer type before the identifier is read.
       ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
       ((Buffer) LoadStream).position(xdr_member_function_param_offset);
       
       if (bSubMessageFlag == false)
       {
          int nTempMsgID = LoadStream.getInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPaymentProductByProductId.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       Serializer.LoadMessage(LoadStream, productInfoResult);
       // Gives the number of bytes this message occupied from the offset. For example, offset 8
       // with a final position of 40 returns 32.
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
