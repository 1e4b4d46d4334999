/*
 * Carries one request and converts it to and from bytes through the XDR Serializer. The byte order
 * is an optional int message id, the nested header, memberNo, gameNo and deviceId. memberNo is
 * written before gameNo even though the fields are declared the other way round. GetLength and
 * GetMaxLength add up that sequence, Save writes it and Load reads it back in the same order, and
 * all of them follow the shared sub-message flag.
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

public class ReqUnregisterPushClient implements IMessage{
	
	//푸시 등록을 해제한다.
	// PUSH
   public static final int 	nMsgID = 139859018;
   public int 	GetID() { return nMsgID; }
   public String 	GetName() { return "ReqUnregisterPushClient"; }
   public ReqHeader 		header;                             
   public int 		gameNo;
   public long 		memberNo;                           
   
   public String 	deviceId;                           
 

   /**
    * Only the header needs creating, because Load fills it in place through Serializer.LoadMessage
    * instead of replacing it.
    */
   public ReqUnregisterPushClient()
   {
      this.header = new ReqHeader();
   }
      
   /**
    * When set, no leading id is counted, written or checked.
    */
   private boolean bSubMessageFlag = false;
   
   public int GetLength() throws XDRException {
      
      int nLength=0;
      
      if( !this.bSubMessageFlag )
         nLength += Serializer.GetIntLength(nMsgID);
      
      nLength += Serializer.GetMessageLength(header);
      nLength += Serializer.GetLongLength(memberNo);
      nLength += Serializer.GetIntLength(gameNo);
      nLength += Serializer.GetStringLength(deviceId, "");
      return nLength;
   }

   /**
    * Counts deviceId at its maximum size so Save() can allocate its buffer before the real length
    * is known.
    */
   public int GetMaxLength() throws XDRException {
      
      int nLength=0;
      
      if( !this.bSubMessageFlag )
         nLength += Serializer.GetIntLength(nMsgID);
      
      nLength += Serializer.GetMessageLength(header);
      nLength += Serializer.GetLongLength(memberNo);
      nLength += Serializer.GetIntLength(gameNo);
      nLength += Serializer.GetStringMaxLength(deviceId,"");
      return nLength;      
   }
   
   /**
    * Writes memberNo before gameNo; changing that order here means changing both Load methods and
    * the length sums to match.
    */
   public void Save( OutputStream Stream ) throws IOException, XDRException {
      
      DataOutputStream SaveStream = new DataOutputStream(Stream);
      
      if( !this.bSubMessageFlag )
         SaveStream.writeInt(nMsgID);
      
      Serializer.SaveMessage(SaveStream, header);
      Serializer.SaveLong(SaveStream, memberNo);
      Serializer.SaveInt(SaveStream, gameNo);
      Serializer.SaveString(SaveStream, deviceId, "");
   }
   
   public byte[] Save() throws IOException, XDRException {
      
      // The buffer is sized to the worst case from GetMaxLength and trimmed below if fewer bytes
      // were written.
      byte[] Stream = new byte[GetMaxLength()];
      ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
            
      if( !this.bSubMessageFlag )
         SaveStream.putInt(nMsgID);
      
      Serializer.SaveMessage(SaveStream, header);
      Serializer.SaveLong(SaveStream, memberNo);
      Serializer.SaveInt(SaveStream, gameNo);
      Serializer.SaveString(SaveStream, deviceId, "");
      
      if(SaveStream.position() != Stream.length)
      {            
         byte Buf[] = new byte[SaveStream.position()];
         System.arraycopy(Stream, 0, Buf, 0, SaveStream.position());
         return Buf;
      }
      
      return Stream;         
   }
   
   /**
    * Throws before reading the header if the leading id differs, which leaves the fields as they
    * were.
    */
   public void Load( InputStream Stream ) throws IOException, XDRException {
      
      DataInputStream LoadStream = new DataInputStream(Stream);
      
      int nTempMsgID=0;
      
      if( !this.bSubMessageFlag )
      {
         nTempMsgID = LoadStream.readInt();
         if( nMsgID != nTempMsgID )
            throw new XDRException("ReqUnregisterPushClient.Load() - Invalid message identifier");
      }
      
      Serializer.LoadMessage(LoadStream, header);
      // Reads memberNo first to mirror Save.
      memberNo = Serializer.LoadLong(LoadStream);
      gameNo = Serializer.LoadInt(LoadStream);
      deviceId = Serializer.LoadString(LoadStream, "");
   }
   
   public int Load( byte[] Stream, int offset ) throws IOException, XDRException {
      
      // Accepts only offsets from 0 to length minus one, so any offset into an empty array fails.
      if( offset >= Stream.length || offset < 0 )
         throw new XDRException("ReqUnregisterPushClient.Load() - Invalid value of offset");
      
      ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
      ((Buffer) LoadStream).position(offset);
      
      int nTempMsgID=0;
      
      if( !this.bSubMessageFlag )
      {
         nTempMsgID = LoadStream.getInt();
         if( nMsgID != nTempMsgID )
            throw new XDRException("ReqUnregisterPushClient.Load() - Invalid message identifier");
      }
      
      Serializer.LoadMessage(LoadStream, header);
      memberNo = Serializer.LoadLong(LoadStream);
      gameNo = Serializer.LoadInt(LoadStream);
      deviceId = Serializer.LoadString(LoadStream, "");
      
      // Returns the bytes consumed from offset, so a caller can advance past this message in the
      // same array.
      return LoadStream.position() - offset;         
   }
   
   /**
    * The writer and the reader must agree on this before Save or Load, or one side will take
    * header bytes as the id.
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
