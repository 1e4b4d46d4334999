/*
 * Represents a request made of a header, the requesting member's number, a game number and an
 * offset/count pair, with methods that size, write and read it as bytes. Writing and reading go
 * through Serializer field by field in one order, requesterMemberNo, gameNo, offset and count,
 * after the header and an optional message ID. The two Save methods target an OutputStream or a
 * fresh array, and the two Load methods mirror them for an InputStream or an array with a start
 * offset.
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

public class ReqGetGameUserList implements IMessage {

	public final static int nMsgID = 52263050;

    // message member variable

	public ReqHeader header = new ReqHeader();

	public long requesterMemberNo;

	public int gameNo;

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
        return "ReqGetGameUserList";
    }
    
    // Sub Message interface
	private boolean bSubMessageFlag = false;
	/**
	 * The flag is not part of the encoded bytes, so nothing in the data tells a reader whether the
	 * ID is present.
	 */
	public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }
	public boolean GetSubMessageFlag() { return this.bSubMessageFlag; }
    

    //
    // message IO function
    //

    public int GetLength()
        throws XDRException 
    {
        // Returns the encoded size from Serializer's per-field sizes, including the ID only when
        // the flag is clear.
        int nLength = 0;

        if (!this.bSubMessageFlag) {
        	nLength += Serializer.GetIntLength( ReqGetGameUserList.nMsgID );
        }

        nLength += Serializer.GetMessageLength( this.header );

        nLength += Serializer.GetLongLength( this.requesterMemberNo );

        nLength += Serializer.GetIntLength( this.gameNo );

        nLength += Serializer.GetIntLength( this.offset );

        nLength += Serializer.GetIntLength( this.count );


        return nLength;
    }

    public int GetMaxLength()
        throws XDRException 
    {
        // Mirrors GetLength term by term; Save() relies on it as an upper bound when allocating.
        int nLength = 0;

        if (!this.bSubMessageFlag) {
        	nLength += Serializer.GetIntLength( ReqGetGameUserList.nMsgID );
        }

        nLength += Serializer.GetMessageLength( this.header );

        nLength += Serializer.GetLongLength( this.requesterMemberNo );

        nLength += Serializer.GetIntLength( this.gameNo );

        nLength += Serializer.GetIntLength( this.offset );

        nLength += Serializer.GetIntLength( this.count );


        return nLength;
    }

    public void Save(OutputStream Stream)
        throws IOException, 
           XDRException 
    {
        // DataOutputStream adds no buffering of its own, so each write reaches the caller's stream
        // as it is made.
        DataOutputStream SaveStream = new DataOutputStream( Stream );

        if (!this.bSubMessageFlag) {
        	SaveStream.writeInt( ReqGetGameUserList.nMsgID );
        }

        Serializer.SaveMessage( SaveStream, this.header );

        Serializer.SaveLong( SaveStream, this.requesterMemberNo );

        Serializer.SaveInt( SaveStream, this.gameNo );

        Serializer.SaveInt( SaveStream, this.offset );

        Serializer.SaveInt( SaveStream, this.count );

    }

    public byte [] Save()
        throws IOException, 
           XDRException 
    {
        // Writes into an array reserved from GetMaxLength; if that value undercounted, the writes
        // would run past its end.
        byte [] array = new byte[GetMaxLength()];
        byte [] Stream;

        ByteBuffer SaveStream = ByteBuffer.wrap( array );

        if (!this.bSubMessageFlag) {
        	SaveStream.putInt( ReqGetGameUserList.nMsgID );
        }

        Serializer.SaveMessage( SaveStream, this.header );

        Serializer.SaveLong( SaveStream, this.requesterMemberNo );

        Serializer.SaveInt( SaveStream, this.gameNo );

        Serializer.SaveInt( SaveStream, this.offset );

        Serializer.SaveInt( SaveStream, this.count );


        // Returns the array itself when it was filled exactly, avoiding a copy; otherwise copies
        // the written prefix.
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

        // With the flag set, the first bytes of the stream are taken as the header.
        if (!this.bSubMessageFlag) {
        	int nTempMsgID = LoadStream.readInt();

        	if (ReqGetGameUserList.nMsgID != nTempMsgID)
            {
                throw new XDRException("ReqGetGameUserList.Load() - Invalid message identifier");
            }
        }

        // Load order must match Save order byte for byte: swapping two of the int fields here
        // would silently exchange their values rather than fail.
        Serializer.LoadMessage( LoadStream, this.header );

        this.requesterMemberNo = Serializer.LoadLong( LoadStream );

        this.gameNo = Serializer.LoadInt( LoadStream );

        this.offset = Serializer.LoadInt( LoadStream );

        this.count = Serializer.LoadInt( LoadStream );

        return;
    }

    public int Load(byte [] Stream, int xdr_member_function_param_offset)
        throws IOException, 
           XDRException 
    {
        // Bounds check on the start offset only; a body cut short past it fails later inside the
        // reads, not here.
        if (xdr_member_function_param_offset >= Stream.length ||
        	xdr_member_function_param_offset < 0)
        {
        	throw new XDRException("ReqGetGameUserList.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
        ((Buffer) LoadStream).position( xdr_member_function_param_offset );

        if (!this.bSubMessageFlag) {
	        // ByteBuffer.getInt throws BufferUnderflowException when fewer than 4 bytes remain.
	        int nTempMsgID = LoadStream.getInt();
	        if (ReqGetGameUserList.nMsgID != nTempMsgID)
	        {
	            throw new XDRException("ReqGetGameUserList.Load() - Invalid message identifier");
	        }
        }

        Serializer.LoadMessage( LoadStream, this.header );

        this.requesterMemberNo = Serializer.LoadLong( LoadStream );

        this.gameNo = Serializer.LoadInt( LoadStream );

        this.offset = Serializer.LoadInt( LoadStream );

        this.count = Serializer.LoadInt( LoadStream );


        // Position minus the start offset is the encoded size read; for example, starting at 0 and
        // ending at 28 gives 28.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

}
