/*
 * Models a reply that carries an answer header and a product information result, and moves it
 * between object form and a binary layout. Writing puts an int identifier first unless the
 * sub-message flag is set, then the header, then the product result. Both Load overloads read back
 * in that order. The byte-array Load also checks the starting offset and reports how many bytes it
 * used. The length methods feed the byte-array Save, which trims its buffer to what was written.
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

public class AnsPaymentProductInfo implements IMessage
{
	/**
	 * Leading identifier for a stand-alone message; a mismatch on load raises an XDRException
	 * instead of parsing the rest.
	 */
	final static public int nMsgID = 0x0C99AA9A;
    public AnsHeader header;
    public ProductInfoResult productInfoResult;
    
    
    public AnsPaymentProductInfo()
    {
        header = new AnsHeader();
        productInfoResult = new ProductInfoResult();
    }
    
    public int GetID()
    {
        return 0x0C99AA9A;
    }
    
    public String GetName()
    {
        return "AnsPaymentProductInfo";
    }
    
    private boolean bSubMessageFlag = false;
    /**
     * Returns the serialized size: identifier bytes when not a sub-message, plus the header and
     * product result as the Serializer measures them.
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
       // Allocates GetMaxLength bytes up front so header and product result are written into one
       // array without growing it.
       byte[] Stream = new byte[GetMaxLength()];    
       ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
       
       if (bSubMessageFlag == false)
       {
          SaveStream.putInt(nMsgID);
       }
       
       Serializer.SaveMessage(SaveStream, header);
       Serializer.SaveMessage(SaveStream, productInfoResult);
    
       // Copies only the written prefix when the estimate was larger. With 24 reserved and 20
       // written, the result has 20 bytes.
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
          // The identifier is read and checked before any field, so the wrong message type leaves
          // header and product result untouched.
          int nTempMsgID = LoadStream.readInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPaymentProductInfo.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       Serializer.LoadMessage(LoadStream, productInfoResult);
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
       // The valid range is 0 to length minus one. For a 12-byte array, offsets 12 and above or
       // below 0 throw.
       if (xdr_member_function_param_offset >= Stream.length ||
           xdr_member_function_param_offset < 0)
       {
           throw new XDRException("AnsPaymentProductInfo.Load() - Invalid value of offset");
       }
       
       ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
       ((Buffer) LoadStream).position(xdr_member_function_param_offset);
       
       if (bSubMessageFlag == false)
       {
          int nTempMsgID = LoadStream.getInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPaymentProductInfo.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       Serializer.LoadMessage(LoadStream, productInfoResult);
       // The result is relative to the offset. Starting at 4 and ending at 28 returns 24.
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
