/*
 * Holds a reply made of an answer header followed by a payment result, and encodes it into or
 * decodes it from binary. Save and Load share one field order: an int message identifier, the
 * header, then the payment result. Load refuses data whose identifier does not match. The
 * sub-message flag, false by default, suppresses the identifier in sizing, writing and reading
 * alike, so both ends must use the same setting.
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

public class AnsPreparePayment implements IMessage
{
	/**
	 * First int of a stand-alone message; both Load overloads compare against it, and GetID
	 * returns the same literal.
	 */
	final static public int nMsgID = 0x053284AA;
    public AnsHeader header;
    public PaymentResult paymentResult;
    
    
    public AnsPreparePayment()
    {
        header = new AnsHeader();
        paymentResult = new PaymentResult();
    }
    
    public int GetID()
    {
        return 0x053284AA;
    }
    
    public String GetName()
    {
        return "AnsPreparePayment";
    }
    
    private boolean bSubMessageFlag = false;
    /**
     * Total of the optional identifier plus header and payment result sizes, in the order they are
     * written.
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
    
    /**
     * Same sum as GetLength; the byte-array Save relies on it as its allocation size.
     */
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
       // Reserves GetMaxLength bytes and writes into them in place through a ByteBuffer view.
       byte[] Stream = new byte[GetMaxLength()];    
       ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
       
       if (bSubMessageFlag == false)
       {
          SaveStream.putInt(nMsgID);
       }
       
       Serializer.SaveMessage(SaveStream, header);
       Serializer.SaveMessage(SaveStream, paymentResult);
    
       // Trims if the write stopped short. Reserving 32 and writing 28 returns a new 28-byte
       // array; an exact fit returns the reserved array.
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
          // Stream form of the identifier check. The ID is read big-endian and mismatches throw
          // before the header is loaded.
          int nTempMsgID = LoadStream.readInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPreparePayment.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       Serializer.LoadMessage(LoadStream, paymentResult);
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
       // Checks that the offset points inside the array; an empty array fails for every offset.
       if (xdr_member_function_param_offset >= Stream.length ||
           xdr_member_function_param_offset < 0)
       {
           throw new XDRException("AnsPreparePayment.Load() - Invalid value of offset");
       }
       
       ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
       ((Buffer) LoadStream).position(xdr_member_function_param_offset);
       
       if (bSubMessageFlag == false)
       {
          int nTempMsgID = LoadStream.getInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsPreparePayment.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       Serializer.LoadMessage(LoadStream, paymentResult);
       // Reports the bytes consumed from the offset, for example 40 minus 12 gives 28 when loading
       // starts at 12 and ends at 40.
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
