/*
 * Carries a request of a game number and two date strings behind a header and converts it to and
 * from bytes through the XDR Serializer. The byte sequence is an optional int message id, the
 * nested header, gameNo, startVoidedDate and endVoidedDate, and every length, save and load method
 * follows it in that order. The dates are kept as strings and passed through without any parsing
 * or range check here. The shared sub-message flag decides whether the id is present.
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

public class ReqVoidedItemList implements IMessage{
	
	//voidedDate리스트를 조회한다.
   public static final int 	nMsgID = 214015082;
   public int 	GetID() { return nMsgID; }
   public String 	GetName() { return "ReqVoidedItemList"; }
   public ReqHeader 		header;                             
//	게임번호
   public int 		gameNo;                             
//	검색 시작 voidedDate
   public String 	startVoidedDate;                    
//	검색 종료 voidedDate
   public String 	endVoidedDate;                      
 
   /**
    * Creates the header because Load fills it in place; the other fields start as 0 and null.
    */
   public ReqVoidedItemList()
   {
      this.header = new ReqHeader();
   }
      
   /**
    * Used by every length, save and load method: when set, the bytes begin at the header with no
    * id.
    */
   private boolean bSubMessageFlag = false;
   
   public int GetLength() throws XDRException {
      
      int nLength=0;
      
      if( !this.bSubMessageFlag )
         nLength += Serializer.GetIntLength(nMsgID);
      
      nLength += Serializer.GetMessageLength(header);
      nLength += Serializer.GetIntLength(gameNo);
      nLength += Serializer.GetStringLength(startVoidedDate, "");
      nLength += Serializer.GetStringLength(endVoidedDate, "");
      return nLength;
   }

   /**
    * Works like GetLength but counts both date strings at their maximum size, which gives the
    * capacity that Save() allocates.
    */
   public int GetMaxLength() throws XDRException {
      
      int nLength=0;
      
      if( !this.bSubMessageFlag )
         nLength += Serializer.GetIntLength(nMsgID);
      
      nLength += Serializer.GetMessageLength(header);
      nLength += Serializer.GetIntLength(gameNo);
      nLength += Serializer.GetStringMaxLength(startVoidedDate,"");
      nLength += Serializer.GetStringMaxLength(endVoidedDate,"");
      return nLength;      
   }
   
   /**
    * The start date is written before the end date, and Load relies on that order to put each
    * value back into its own field.
    */
   public void Save( OutputStream Stream ) throws IOException, XDRException {
      
      DataOutputStream SaveStream = new DataOutputStream(Stream);
      
      if( !this.bSubMessageFlag )
         SaveStream.writeInt(nMsgID);
      
      Serializer.SaveMessage(SaveStream, header);
      Serializer.SaveInt(SaveStream, gameNo);
      Serializer.SaveString(SaveStream, startVoidedDate, "");
      Serializer.SaveString(SaveStream, endVoidedDate, "");
   }
   
   /**
    * The returned array holds exactly the bytes written, copied out of the larger buffer when they
    * fall short of GetMaxLength.
    */
   public byte[] Save() throws IOException, XDRException {
      
      byte[] Stream = new byte[GetMaxLength()];
      ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
            
      if( !this.bSubMessageFlag )
         SaveStream.putInt(nMsgID);
      
      Serializer.SaveMessage(SaveStream, header);
      Serializer.SaveInt(SaveStream, gameNo);
      Serializer.SaveString(SaveStream, startVoidedDate, "");
      Serializer.SaveString(SaveStream, endVoidedDate, "");
      
      if(SaveStream.position() != Stream.length)
      {            
         byte Buf[] = new byte[SaveStream.position()];
         System.arraycopy(Stream, 0, Buf, 0, SaveStream.position());
         return Buf;
      }
      
      return Stream;         
   }
   
   /**
    * Fields are assigned one at a time, so a read that fails partway leaves the earlier fields
    * updated and the later ones unchanged.
    */
   public void Load( InputStream Stream ) throws IOException, XDRException {
      
      DataInputStream LoadStream = new DataInputStream(Stream);
      
      int nTempMsgID=0;
      
      if( !this.bSubMessageFlag )
      {
         nTempMsgID = LoadStream.readInt();
         if( nMsgID != nTempMsgID )
            throw new XDRException("ReqVoidedItemList.Load() - Invalid message identifier");
      }
      
      Serializer.LoadMessage(LoadStream, header);
      gameNo = Serializer.LoadInt(LoadStream);
      startVoidedDate = Serializer.LoadString(LoadStream, "");
      endVoidedDate = Serializer.LoadString(LoadStream, "");
   }
   
   public int Load( byte[] Stream, int offset ) throws IOException, XDRException {
      
      // Only the starting offset is checked here, and it must be from 0 to length minus one; for
      // an empty array every offset fails.
      if( offset >= Stream.length || offset < 0 )
         throw new XDRException("ReqVoidedItemList.Load() - Invalid value of offset");
      
      ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
      ((Buffer) LoadStream).position(offset);
      
      int nTempMsgID=0;
      
      if( !this.bSubMessageFlag )
      {
         // getInt reads big-endian by default, the same byte order writeInt uses in the stream
         // Save, so bytes saved to a stream can be loaded from an array.
         nTempMsgID = LoadStream.getInt();
         if( nMsgID != nTempMsgID )
            throw new XDRException("ReqVoidedItemList.Load() - Invalid message identifier");
      }
      
      Serializer.LoadMessage(LoadStream, header);
      gameNo = Serializer.LoadInt(LoadStream);
      startVoidedDate = Serializer.LoadString(LoadStream, "");
      endVoidedDate = Serializer.LoadString(LoadStream, "");
      
      // Returns the number of bytes consumed, so the caller can continue reading right after this
      // message.
      return LoadStream.position() - offset;         
   }
   
   /**
    * Must match on both sides before Save or Load.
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
