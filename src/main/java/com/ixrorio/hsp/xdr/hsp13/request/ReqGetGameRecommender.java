/*
 * Holds one request made of a header, a member number, a game number, a registration type byte and
 * an offset/count pair, and converts it to and from bytes. The length, Save and Load methods all
 * walk one fixed order: an optional 4-byte message ID, the header, then memberNo, gameNo,
 * registrationType, offset and count. The private sub-message flag is the state they share besides
 * the fields. When it is set, the ID is neither counted, written nor expected.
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

public class ReqGetGameRecommender implements IMessage {

	/**
	 * Written as a plain 4-byte int ahead of the body and compared with the first int read on
	 * load.
	 */
	public final static int nMsgID = 57409290;

    // message member variable

	public ReqHeader header = new ReqHeader();

	public long memberNo;

	public int gameNo;

	public byte registrationType;

	public int offset;

	public int count;


    //
    // message base function
    //

    public int GetID() 
    {
        return nMsgID;
    }

    public String GetName() 
    {
        return "ReqGetGameRecommender";
    }
    
    // Sub Message interface
	private boolean bSubMessageFlag = false;
	/**
	 * Writer and reader must use the same setting: a reader with the flag set would take the ID
	 * bytes as the start of the header, and one without it would take header bytes as the ID and
	 * throw.
	 */
	public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }
	public boolean GetSubMessageFlag() { return this.bSubMessageFlag; }
    

    //
    // message IO function
    //

    public int GetLength()
        throws XDRException 
    {
        // Sums the sizes Serializer reports, in the order Save writes; a field added or moved here
        // must change in GetMaxLength, both Save methods and both Load methods too.
        int nLength = 0;

        if (!this.bSubMessageFlag) {
        	nLength += Serializer.GetIntLength( ReqGetGameRecommender.nMsgID );
        }

        nLength += Serializer.GetMessageLength( this.header );

        nLength += Serializer.GetLongLength( this.memberNo );

        nLength += Serializer.GetIntLength( this.gameNo );

        nLength += Serializer.GetByteLength( this.registrationType );

        nLength += Serializer.GetIntLength( this.offset );

        nLength += Serializer.GetIntLength( this.count );


        return nLength;
    }

    public int GetMaxLength()
        throws XDRException 
    {
        // Save() sizes its array from this value, so it must not fall below what Save writes, or
        // the writes run past the end.
        int nLength = 0;

        if (!this.bSubMessageFlag) {
        	nLength += Serializer.GetIntLength( ReqGetGameRecommender.nMsgID );
        }

        nLength += Serializer.GetMessageLength( this.header );

        nLength += Serializer.GetLongLength( this.memberNo );

        nLength += Serializer.GetIntLength( this.gameNo );

        nLength += Serializer.GetByteLength( this.registrationType );

        nLength += Serializer.GetIntLength( this.offset );

        nLength += Serializer.GetIntLength( this.count );


        return nLength;
    }

    public void Save(OutputStream Stream)
        throws IOException, 
           XDRException 
    {
        // The wrapper is neither flushed nor closed, so the caller keeps ownership of the stream.
        DataOutputStream SaveStream = new DataOutputStream( Stream );

        if (!this.bSubMessageFlag) {
        	SaveStream.writeInt( ReqGetGameRecommender.nMsgID );
        }

        Serializer.SaveMessage( SaveStream, this.header );

        Serializer.SaveLong( SaveStream, this.memberNo );

        Serializer.SaveInt( SaveStream, this.gameNo );

        Serializer.SaveByte( SaveStream, this.registrationType );

        Serializer.SaveInt( SaveStream, this.offset );

        Serializer.SaveInt( SaveStream, this.count );

    }

    public byte [] Save()
        throws IOException, 
           XDRException 
    {
        byte [] array = new byte[GetMaxLength()];
        byte [] Stream;

        ByteBuffer SaveStream = ByteBuffer.wrap( array );

        if (!this.bSubMessageFlag) {
        	SaveStream.putInt( ReqGetGameRecommender.nMsgID );
        }

        Serializer.SaveMessage( SaveStream, this.header );

        Serializer.SaveLong( SaveStream, this.memberNo );

        Serializer.SaveInt( SaveStream, this.gameNo );

        Serializer.SaveByte( SaveStream, this.registrationType );

        Serializer.SaveInt( SaveStream, this.offset );

        Serializer.SaveInt( SaveStream, this.count );


        // Trims to the bytes actually written: a 40-byte array left at position 36 gives a new
        // 36-byte copy, while a full array is returned as is.
        if( SaveStream.position() != array.length )
        {
            Stream = new byte[SaveStream.position()];
            System.arraycopy( array, 0, Stream, 0, SaveStream.position() );
        }
        else
        {
            Stream = array;
        }

        return Stream;
    }

    public void Load(InputStream Stream)
        throws IOException, 
           XDRException 
    {
        DataInputStream LoadStream = new DataInputStream( Stream );

        if (!this.bSubMessageFlag) {
        	int nTempMsgID = LoadStream.readInt();

        	// On a mismatch XDRException is thrown before the header or any field is read, so the
        	// object keeps its old contents.
        	if (ReqGetGameRecommender.nMsgID != nTempMsgID)
            {
                throw new XDRException("ReqGetGameRecommender.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage( LoadStream, this.header );

        this.memberNo = Serializer.LoadLong( LoadStream );

        this.gameNo = Serializer.LoadInt( LoadStream );

        this.registrationType = Serializer.LoadByte( LoadStream );

        this.offset = Serializer.LoadInt( LoadStream );

        this.count = Serializer.LoadInt( LoadStream );

        return;
    }

    /**
     * Returns the bytes consumed from the offset on, so a caller can step to what follows:
     * starting at 10 and ending at position 42 returns 32.
     */
    public int Load(byte [] Stream, int xdr_member_function_param_offset)
        throws IOException, 
           XDRException 
    {
        if (xdr_member_function_param_offset >= Stream.length ||
        	xdr_member_function_param_offset < 0)
        {
        	throw new XDRException("ReqGetGameRecommender.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
        ((Buffer) LoadStream).position( xdr_member_function_param_offset );

        if (!this.bSubMessageFlag) {
	        int nTempMsgID = LoadStream.getInt();
	        if (ReqGetGameRecommender.nMsgID != nTempMsgID)
	        {
	            throw new XDRException("ReqGetGameRecommender.Load() - Invalid message identifier");
	        }
        }

        Serializer.LoadMessage( LoadStream, this.header );

        this.memberNo = Serializer.LoadLong( LoadStream );

        this.gameNo = Serializer.LoadInt( LoadStream );

        this.registrationType = Serializer.LoadByte( LoadStream );

        this.offset = Serializer.LoadInt( LoadStream );

        this.count = Serializer.LoadInt( LoadStream );


        return LoadStream.position() - xdr_member_function_param_offset;
    }

}
