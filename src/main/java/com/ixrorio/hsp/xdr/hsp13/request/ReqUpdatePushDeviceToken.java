/*
 * Carries one request made of three strings behind a header and converts it to and from bytes
 * through the XDR Serializer. The byte sequence is an optional int message id, the nested header,
 * oldDeviceToken, newDeviceToken and deviceId. Every length, save and load method walks the fields
 * in that order. Save() sizes its array from GetMaxLength and then trims it, and both Load methods
 * check the id before they fill any field.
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

public class ReqUpdatePushDeviceToken implements IMessage{
	
	//디바이스 토큰을 갱신한다.
	// PUSH
   public static final int 	nMsgID = 108864218;
   public int 	GetID() { return nMsgID; }
   public String 	GetName() { return "ReqUpdatePushDeviceToken"; }
   /**
    * The constructor allocates this object and Load reuses it, filling it in place rather than
    * replacing it.
    */
   public ReqHeader 		header;                             
//	최후에 등록한 디바이스 토큰
   public String 	oldDeviceToken;                     
//	변경된 디바이스 토큰
   public String 	newDeviceToken;                     
   public String 	deviceId;                           
 
   public ReqUpdatePushDeviceToken()
   {
      this.header = new ReqHeader();
   }
      
   /**
    * When true, the id is neither counted, written nor checked, so the encoding starts at the
    * header.
    */
   private boolean bSubMessageFlag = false;
   
   /**
    * Apart from the id, the total depends only on the header and on the current contents of the
    * three strings.
    */
   public int GetLength() throws XDRException {
      
      int nLength=0;
      
      if( !this.bSubMessageFlag )
         nLength += Serializer.GetIntLength(nMsgID);
      
      nLength += Serializer.GetMessageLength(header);
      nLength += Serializer.GetStringLength(oldDeviceToken, "");
      nLength += Serializer.GetStringLength(newDeviceToken, "");
      nLength += Serializer.GetStringLength(deviceId, "");
      return nLength;
   }

   /**
    * Counts each string at its maximum size, so the result can exceed GetLength, and Save() trims
    * off the difference.
    */
   public int GetMaxLength() throws XDRException {
      
      int nLength=0;
      
      if( !this.bSubMessageFlag )
         nLength += Serializer.GetIntLength(nMsgID);
      
      nLength += Serializer.GetMessageLength(header);
      nLength += Serializer.GetStringMaxLength(oldDeviceToken,"");
      nLength += Serializer.GetStringMaxLength(newDeviceToken,"");
      nLength += Serializer.GetStringMaxLength(deviceId,"");
      return nLength;      
   }
   
   /**
    * Writes directly to the caller's stream; the old token must come before the new one so Load
    * puts each back into its own field.
    */
   public void Save( OutputStream Stream ) throws IOException, XDRException {
      
      DataOutputStream SaveStream = new DataOutputStream(Stream);
      
      if( !this.bSubMessageFlag )
         SaveStream.writeInt(nMsgID);
      
      Serializer.SaveMessage(SaveStream, header);
      Serializer.SaveString(SaveStream, oldDeviceToken, "");
      Serializer.SaveString(SaveStream, newDeviceToken, "");
      Serializer.SaveString(SaveStream, deviceId, "");
   }
   
   public byte[] Save() throws IOException, XDRException {
      
      byte[] Stream = new byte[GetMaxLength()];
      ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
            
      if( !this.bSubMessageFlag )
         SaveStream.putInt(nMsgID);
      
      Serializer.SaveMessage(SaveStream, header);
      Serializer.SaveString(SaveStream, oldDeviceToken, "");
      Serializer.SaveString(SaveStream, newDeviceToken, "");
      Serializer.SaveString(SaveStream, deviceId, "");
      
      // For example, a 200-byte buffer ending at position 140 yields a new 140-byte array, and a
      // buffer filled exactly is returned as is.
      if(SaveStream.position() != Stream.length)
      {            
         byte Buf[] = new byte[SaveStream.position()];
         System.arraycopy(Stream, 0, Buf, 0, SaveStream.position());
         return Buf;
      }
      
      return Stream;         
   }
   
   /**
    * Strings are read in the order they were written, so a payload with the tokens swapped would
    * load them into the wrong fields without any error.
    */
   public void Load( InputStream Stream ) throws IOException, XDRException {
      
      DataInputStream LoadStream = new DataInputStream(Stream);
      
      int nTempMsgID=0;
      
      if( !this.bSubMessageFlag )
      {
         nTempMsgID = LoadStream.readInt();
         if( nMsgID != nTempMsgID )
            throw new XDRException("ReqUpdatePushDeviceToken.Load() - Invalid message identifier");
      }
      
      Serializer.LoadMessage(LoadStream, header);
      oldDeviceToken = Serializer.LoadString(LoadStream, "");
      newDeviceToken = Serializer.LoadString(LoadStream, "");
      deviceId = Serializer.LoadString(LoadStream, "");
   }
   
   public int Load( byte[] Stream, int offset ) throws IOException, XDRException {
      
      // Rejects negative offsets and offsets at or past the end, which covers every offset into an
      // empty array.
      if( offset >= Stream.length || offset < 0 )
         throw new XDRException("ReqUpdatePushDeviceToken.Load() - Invalid value of offset");
      
      ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
      ((Buffer) LoadStream).position(offset);
      
      int nTempMsgID=0;
      
      if( !this.bSubMessageFlag )
      {
         nTempMsgID = LoadStream.getInt();
         if( nMsgID != nTempMsgID )
            throw new XDRException("ReqUpdatePushDeviceToken.Load() - Invalid message identifier");
      }
      
      Serializer.LoadMessage(LoadStream, header);
      oldDeviceToken = Serializer.LoadString(LoadStream, "");
      newDeviceToken = Serializer.LoadString(LoadStream, "");
      deviceId = Serializer.LoadString(LoadStream, "");
      
      // Returns the bytes read from offset; starting at 4 and ending at 84 returns 80.
      return LoadStream.position() - offset;         
   }
   
   /**
    * Set this the same way on the writer and the reader before calling Save or Load.
    */
   public void SetSubMessageFlag( boolean bFlag )
   {
      this.bSubMessageFlag = bFlag;
   }
   
   public boolean GetSubMessageFlag()
   {
      return this.bSubMessageFlag;
   }
	
}
