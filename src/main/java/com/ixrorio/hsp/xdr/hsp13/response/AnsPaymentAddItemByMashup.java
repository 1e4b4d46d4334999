/*
 * Represents a reply made of a shared answer header followed by a payment result, and turns it
 * into bytes and back. The length methods size the buffer that the byte-array Save fills, and both
 * Load overloads read fields in the order Save writes them: message identifier, header, then
 * payment result. Besides the two public fields, the only shared state is the sub-message flag.
 * When it is set, the identifier is left out of the length, the write and the read alike, so
 * sender and receiver must agree on the flag.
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

public class AnsPaymentAddItemByMashup implements IMessage
{
	/**
	 * Written as the first four bytes of a stand-alone message and compared on load; GetID returns
	 * the same literal, so the two must change together.
	 */
	final static public int nMsgID = 0x01C3D2EA;
    public AnsHeader header;
    public PaymentResult paymentResult;
    
    
    public AnsPaymentAddItemByMashup()
    {
        header = new AnsHeader();
        paymentResult = new PaymentResult();
    }
    
    public int GetID()
    {
        return 0x01C3D2EA;
    }
    
    public String GetName()
    {
        return "AnsPaymentAddItemByMashup";
    }
    
    private boolean bSubMessageFlag = false;
    /**
     * Adds the identifier size, only when this is not a sub-message, to the serialized sizes of
     * header and payment result, matching what Save writes.
     */
    public int GetLength() throws XDRException
    {
       int nLength = 0;
       
       if (bSubMessageFlag == false)
       {
          nLength += Serializer.GetIntLength(nMsgID);
       }
       
       nLength += Serializer.GetMessageLength(header);
       nLength += Serializer.GetMessageLength(paymentResult);
       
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
       nLength += Serializer.GetMessageLength(paymentResult);
       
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
       Serializer.SaveMessage(SaveStream, paymentResult);    
    }
    
    public byte[] Save() throws IOException, XDRException
    {    
       // The array is sized from GetMaxLength. ByteBuffer writes the identifier big-endian, as
       // DataOutputStream does in the stream overload.
       byte[] Stream = new byte[GetMaxLength()];    
       ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
       
       if (bSubMessageFlag == false)
       {
          SaveStream.putInt(nMsgID);
       }
       
       Serializer.SaveMessage(SaveStream, header);
       Serializer.SaveMessage(SaveStream, paymentResult);
    
       // If fewer bytes were written than reserved, for example 36 of 40, a 36-byte copy is
       // returned. When all 40 are used, the buffer itself is returned without copying.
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
          int nTempMsgID = LoadStream.readInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPaymentAddItemByMashup.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       Serializer.LoadMessage(LoadStream, paymentResult);
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
       // Only offsets from 0 to length minus one pass, so an offset equal to the array length,
       // such as 30 for a 30-byte array, is rejected here rather than failing later in a read.
       if (xdr_member_function_param_offset >= Stream.length ||
           xdr_member_function_param_offset < 0)
       {
           throw new XDRException("AnsPaymentAddItemByMashup.Load() - Invalid value of offset");
       }
       
       ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
       ((Buffer) LoadStream).position(xdr_member_function_param_offset);
       
       if (bSubMessageFlag == false)
       {
          int nTempMsgID = LoadStream.getInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPaymentAddItemByMashup.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       Serializer.LoadMessage(LoadStream, paymentResult);
       // Returns the count of bytes consumed, not the end position: starting at offset 10 and
       // stopping at 30 gives 20, which lets a caller step to whatever follows in the same array.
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
