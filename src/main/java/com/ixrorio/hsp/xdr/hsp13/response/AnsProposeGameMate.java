/*
 * Represents a reply that carries only an answer header and no result body. It converts that reply
 * to a stream or byte array and back. When stand-alone, an int identifier precedes the header and
 * Load rejects data whose identifier differs. Setting the sub-message flag omits the identifier
 * from length, write and read together, so the flag must match on both sides.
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

public class AnsProposeGameMate implements IMessage
{
	/**
	 * Must match the value GetID returns; Load throws when the first int of the data is anything
	 * else.
	 */
	final static public int nMsgID = 0x0C51E74A;
    public AnsHeader header;
    
    
    public AnsProposeGameMate()
    {
        header = new AnsHeader();
    }
    
    public int GetID()
    {
        return 0x0C51E74A;
    }
    
    public String GetName()
    {
        return "AnsProposeGameMate";
    }
    
    private boolean bSubMessageFlag = false;
    /**
     * Counts the identifier only for a stand-alone message, then adds the header size, the sole
     * field.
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
       // Allocates GetMaxLength bytes and writes the identifier and header into them in big-endian
       // order.
       byte[] Stream = new byte[GetMaxLength()];    
       ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
       
       if (bSubMessageFlag == false)
       {
          SaveStream.putInt(nMsgID);
       }
       
       Serializer.SaveMessage(SaveStream, header);
    
       // When the header wrote less than reserved, only the written prefix is copied out. For
       // example, 14 of 16 bytes gives a 14-byte array.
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
          // The identifier must be read before the header, since Save wrote it first; a wrong
          // value stops the load.
          int nTempMsgID = LoadStream.readInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsProposeGameMate.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
    }
    
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
       // Any offset outside 0 to length minus one throws before the buffer is wrapped.
       if (xdr_member_function_param_offset >= Stream.length ||
           xdr_member_function_param_offset < 0)
       {
           throw new XDRException("AnsProposeGameMate.Load() - Invalid value of offset");
       }
       
       ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
       ((Buffer) LoadStream).position(xdr_member_function_param_offset);
       
       if (bSubMessageFlag == false)
       {
          int nTempMsgID = LoadStream.getInt();
          if (nMsgID != nTempMsgID)
          {
             throw new XDRException("AnsProposeGameMate.Load() - Invalid message identifier");
          }
       }
       
       Serializer.LoadMessage(LoadStream, header);
       // The count is measured from the offset: starting at 0 and ending at 14 returns 14, and the
       // caller can use it to advance.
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
