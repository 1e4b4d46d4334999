/*
 * Carries a request of a header, a game number and two member numbers, memberNo and opponent, and
 * turns it into bytes and back. Fields go out in declaration order after an optional 4-byte ID,
 * with gameNo as an int before the two longs, and both Load methods read them back in exactly that
 * order. Whether the ID is present depends on the sub-message flag, which must be set the same way
 * before saving and before loading.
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

public class ReqGetGameRelation implements IMessage {

	/**
	 * Compared with the first int of the input by both Load methods unless the sub-message flag is
	 * set.
	 */
	public final static int nMsgID = 236623050;

    // message member variable

	public ReqHeader header = new ReqHeader();

	public int gameNo;

	public long memberNo;

	public long opponent;


    //
    // message base function
    //

    public int GetID() 
    {
        return nMsgID;
    }

    public String GetName() 
    {
        return "ReqGetGameRelation";
    }
    
    // Sub Message interface
	private boolean bSubMessageFlag = false;
	public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }
	public boolean GetSubMessageFlag() { return this.bSubMessageFlag; }
    

    //
    // message IO function
    //

    public int GetLength()
        throws XDRException 
    {
        // Only the ID term depends on the sub-message flag; every other term is counted in every
        // case.
        int nLength = 0;

        if (!this.bSubMessageFlag) {
        	nLength += Serializer.GetIntLength( ReqGetGameRelation.nMsgID );
        }

        nLength += Serializer.GetMessageLength( this.header );

        nLength += Serializer.GetIntLength( this.gameNo );

        nLength += Serializer.GetLongLength( this.memberNo );

        nLength += Serializer.GetLongLength( this.opponent );


        return nLength;
    }

    public int GetMaxLength()
        throws XDRException 
    {
        int nLength = 0;

        if (!this.bSubMessageFlag) {
        	nLength += Serializer.GetIntLength( ReqGetGameRelation.nMsgID );
        }

        nLength += Serializer.GetMessageLength( this.header );

        nLength += Serializer.GetIntLength( this.gameNo );

        nLength += Serializer.GetLongLength( this.memberNo );

        nLength += Serializer.GetLongLength( this.opponent );


        return nLength;
    }

    public void Save(OutputStream Stream)
        throws IOException, 
           XDRException 
    {
        // Nothing here flushes or closes the wrapper, and an IOException from writeInt reaches the
        // caller unchanged.
        DataOutputStream SaveStream = new DataOutputStream( Stream );

        if (!this.bSubMessageFlag) {
        	SaveStream.writeInt( ReqGetGameRelation.nMsgID );
        }

        Serializer.SaveMessage( SaveStream, this.header );

        Serializer.SaveInt( SaveStream, this.gameNo );

        Serializer.SaveLong( SaveStream, this.memberNo );

        Serializer.SaveLong( SaveStream, this.opponent );

    }

    public byte [] Save()
        throws IOException, 
           XDRException 
    {
        // The array is sized up front from GetMaxLength; ByteBuffer.wrap writes big-endian by
        // default, so the bytes match the stream-based Save.
        byte [] array = new byte[GetMaxLength()];
        byte [] Stream;

        ByteBuffer SaveStream = ByteBuffer.wrap( array );

        if (!this.bSubMessageFlag) {
        	SaveStream.putInt( ReqGetGameRelation.nMsgID );
        }

        Serializer.SaveMessage( SaveStream, this.header );

        Serializer.SaveInt( SaveStream, this.gameNo );

        Serializer.SaveLong( SaveStream, this.memberNo );

        Serializer.SaveLong( SaveStream, this.opponent );


        // A position short of the array length means fewer bytes were written than reserved, so
        // only that prefix is copied out.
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
        	// readInt throws EOFException if the stream ends before 4 bytes are read.
        	int nTempMsgID = LoadStream.readInt();

        	if (ReqGetGameRelation.nMsgID != nTempMsgID)
            {
                throw new XDRException("ReqGetGameRelation.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage( LoadStream, this.header );

        this.gameNo = Serializer.LoadInt( LoadStream );

        this.memberNo = Serializer.LoadLong( LoadStream );

        this.opponent = Serializer.LoadLong( LoadStream );

        return;
    }

    public int Load(byte [] Stream, int xdr_member_function_param_offset)
        throws IOException, 
           XDRException 
    {
        // Rejects a negative offset and one at or past the end, so an empty array always throws
        // here, before anything is read.
        if (xdr_member_function_param_offset >= Stream.length ||
        	xdr_member_function_param_offset < 0)
        {
        	throw new XDRException("ReqGetGameRelation.Load() - Invalid value of offset");
        }

        // The cast makes position bind to the Buffer method rather than the covariant ByteBuffer
        // override that only newer runtimes declare.
        ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
        ((Buffer) LoadStream).position( xdr_member_function_param_offset );

        if (!this.bSubMessageFlag) {
	        int nTempMsgID = LoadStream.getInt();
	        if (ReqGetGameRelation.nMsgID != nTempMsgID)
	        {
	            throw new XDRException("ReqGetGameRelation.Load() - Invalid message identifier");
	        }
        }

        Serializer.LoadMessage( LoadStream, this.header );

        this.gameNo = Serializer.LoadInt( LoadStream );

        this.memberNo = Serializer.LoadLong( LoadStream );

        this.opponent = Serializer.LoadLong( LoadStream );


        // Bytes consumed from the offset; with the flag set, the ID is not among them.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

}
