/*
 * Holds the fields of one request and converts them to and from bytes through the XDR Serializer.
 * Every path uses the same sequence: an optional int message id, the nested header, gameNo,
 * memberNo, transferKey, endpoint, the nested biData and reserved. GetLength and GetMaxLength add
 * up the sizes of that sequence, the Save methods write it, and the Load methods read it back into
 * this object. All of these methods consult the shared sub-message flag, so the writing and
 * reading objects must set it the same way.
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

public class ReqTransferAccount implements IMessage{
	
//	계정이전 요청을 위한 메시지
   public static final int 	nMsgID = 136760362;
   public int 	GetID() { return nMsgID; }
   public String 	GetName() { return "ReqTransferAccount"; }
   public ReqHeader 		header;
   public int 		gameNo;
   public long 		memberNo;                           
   public String 	transferKey;                        
   public String 	endpoint;                           
//	BI정보
   public ToastLoginReqBiData 		biData;                             
   public String 	reserved;       
 
   /**
    * Both nested messages are created here because Load passes them to Serializer.LoadMessage to
    * be filled in place rather than assigning new objects.
    */
   public ReqTransferAccount()
   {
      this.header = new ReqHeader();
      this.biData = new ToastLoginReqBiData();
   }
      
   /**
    * When true, the message id is left out of the length, the written bytes and the read check, so
    * the encoding starts at the header.
    */
   private boolean bSubMessageFlag = false;
   
   public int GetLength() throws XDRException {
      
      int nLength=0;
      
      if( !this.bSubMessageFlag )
         nLength += Serializer.GetIntLength(nMsgID);
      
      nLength += Serializer.GetMessageLength(header);
      nLength += Serializer.GetIntLength(gameNo);
      nLength += Serializer.GetLongLength(memberNo);
      nLength += Serializer.GetStringLength(transferKey, "");
      nLength += Serializer.GetStringLength(endpoint, "");
      nLength += Serializer.GetMessageLength(biData);
      nLength += Serializer.GetStringLength(reserved, "");
      return nLength;
   }

   /**
    * Gives the capacity for Save(): strings count at their maximum size instead of their current
    * one, and all other parts count as in GetLength.
    */
   public int GetMaxLength() throws XDRException {
      
      int nLength=0;
      
      if( !this.bSubMessageFlag )
         nLength += Serializer.GetIntLength(nMsgID);
      
      nLength += Serializer.GetMessageLength(header);
      nLength += Serializer.GetIntLength(gameNo);
      nLength += Serializer.GetLongLength(memberNo);
      nLength += Serializer.GetStringMaxLength(transferKey,"");
      nLength += Serializer.GetStringMaxLength(endpoint,"");
      nLength += Serializer.GetMessageLength(biData);
      nLength += Serializer.GetStringMaxLength(reserved,"");
      return nLength;      
   }
   
   /**
    * The field order here must match both Load methods and the length sums, or the reader will
    * misalign.
    */
   public void Save( OutputStream Stream ) throws IOException, XDRException {
      
      DataOutputStream SaveStream = new DataOutputStream(Stream);
      
      if( !this.bSubMessageFlag )
         SaveStream.writeInt(nMsgID);
      
      Serializer.SaveMessage(SaveStream, header);
      Serializer.SaveInt(SaveStream, gameNo);
      Serializer.SaveLong(SaveStream, memberNo);
      Serializer.SaveString(SaveStream, transferKey, "");
      Serializer.SaveString(SaveStream, endpoint, "");
      Serializer.SaveMessage(SaveStream, biData);
      Serializer.SaveString(SaveStream, reserved, "");
   }
   
   public byte[] Save() throws IOException, XDRException {
      
      // Allocates the worst case so every field fits before the real size is known.
      byte[] Stream = new byte[GetMaxLength()];
      ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
            
      if( !this.bSubMessageFlag )
         SaveStream.putInt(nMsgID);
      
      Serializer.SaveMessage(SaveStream, header);
      Serializer.SaveInt(SaveStream, gameNo);
      Serializer.SaveLong(SaveStream, memberNo);
      Serializer.SaveString(SaveStream, transferKey, "");
      Serializer.SaveString(SaveStream, endpoint, "");
      Serializer.SaveMessage(SaveStream, biData);
      Serializer.SaveString(SaveStream, reserved, "");
      
      // Trims to the bytes actually written; a 120-byte buffer ending at position 95 yields a new
      // 95-byte copy, and an exact fit returns the buffer itself.
      if(SaveStream.position() != Stream.length)
      {            
         byte Buf[] = new byte[SaveStream.position()];
         System.arraycopy(Stream, 0, Buf, 0, SaveStream.position());
         return Buf;
      }
      
      return Stream;         
   }
   
   /**
    * The id is checked before any field is assigned, so a wrong id leaves this object unchanged.
    */
   public void Load( InputStream Stream ) throws IOException, XDRException {
      
      DataInputStream LoadStream = new DataInputStream(Stream);
      
      int nTempMsgID=0;
      
      if( !this.bSubMessageFlag )
      {
         nTempMsgID = LoadStream.readInt();
         if( nMsgID != nTempMsgID )
            throw new XDRException("ReqTransferAccount.Load() - Invalid message identifier");
      }
      
      Serializer.LoadMessage(LoadStream, header);
      gameNo = Serializer.LoadInt(LoadStream);
      memberNo = Serializer.LoadLong(LoadStream);
      transferKey = Serializer.LoadString(LoadStream, "");
      endpoint = Serializer.LoadString(LoadStream, "");
      Serializer.LoadMessage(LoadStream, biData);
      reserved = Serializer.LoadString(LoadStream, "");
   }
   
   /**
    * Returns the bytes consumed from offset; starting at 10 and ending at 58 returns 48.
    */
   public int Load( byte[] Stream, int offset ) throws IOException, XDRException {
      
      // An offset equal to the length is rejected too, so an empty array always throws.
      if( offset >= Stream.length || offset < 0 )
         throw new XDRException("ReqTransferAccount.Load() - Invalid value of offset");
      
      ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
      ((Buffer) LoadStream).position(offset);
      
      int nTempMsgID=0;
      
      if( !this.bSubMessageFlag )
      {
         nTempMsgID = LoadStream.getInt();
         if( nMsgID != nTempMsgID )
            throw new XDRException("ReqTransferAccount.Load() - Invalid message identifier");
      }
      
      Serializer.LoadMessage(LoadStream, header);
      gameNo = Serializer.LoadInt(LoadStream);
      memberNo = Serializer.LoadLong(LoadStream);
      transferKey = Serializer.LoadString(LoadStream, "");
      endpoint = Serializer.LoadString(LoadStream, "");
      Serializer.LoadMessage(LoadStream, biData);
      reserved = Serializer.LoadString(LoadStream, "");
      
      return LoadStream.position() - offset;         
   }
   /**
    * Set this before Save or Load, because it decides whether the first four bytes are the id or
    * the start of the header.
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
