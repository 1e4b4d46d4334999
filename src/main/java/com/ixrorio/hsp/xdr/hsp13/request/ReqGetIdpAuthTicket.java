/*
 * Serializes a request holding a header, a member number and a string idpCode, and parses it back.
 * The string makes GetLength and GetMaxLength differ: GetMaxLength uses
 * Serializer.GetStringMaxLength, so Save() may reserve more than it writes and then trim. Every
 * method keeps the order ID, header, memberNo, idpCode, leaving the ID out when the sub-message
 * flag is set.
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

public class ReqGetIdpAuthTicket implements IMessage {

	public final static int nMsgID = 228148314;

    // message member variable

	public ReqHeader header = new ReqHeader();

	public long memberNo;

	/**
	 * Starts null, as String fields do, until assigned or loaded.
	 */
	public String idpCode;


    //
    // message base function
    //

    public int GetID() 
    {
        return nMsgID;
    }

    public String GetName() 
    {
        return "ReqGetIdpAuthTicket";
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
        int nLength = 0;

        if (!this.bSubMessageFlag) {
        	nLength += Serializer.GetIntLength( ReqGetIdpAuthTicket.nMsgID );
        }

        nLength += Serializer.GetMessageLength( this.header );

        nLength += Serializer.GetLongLength( this.memberNo );

        nLength += Serializer.GetStringLength( this.idpCode, "" );


        return nLength;
    }

    public int GetMaxLength()
        throws XDRException 
    {
        int nLength = 0;

        if (!this.bSubMessageFlag) {
        	nLength += Serializer.GetIntLength( ReqGetIdpAuthTicket.nMsgID );
        }

        nLength += Serializer.GetMessageLength( this.header );

        nLength += Serializer.GetLongLength( this.memberNo );

        // The only term that differs from GetLength; Save() allocates from this one.
        nLength += Serializer.GetStringMaxLength( this.idpCode, "" );


        return nLength;
    }

    public void Save(OutputStream Stream)
        throws IOException, 
           XDRException 
    {
        // Nothing is flushed or closed here; the caller owns the stream.
        DataOutputStream SaveStream = new DataOutputStream( Stream );

        if (!this.bSubMessageFlag) {
        	SaveStream.writeInt( ReqGetIdpAuthTicket.nMsgID );
        }

        Serializer.SaveMessage( SaveStream, this.header );

        Serializer.SaveLong( SaveStream, this.memberNo );

        Serializer.SaveString( SaveStream, this.idpCode, "" );

    }

    public byte [] Save()
        throws IOException, 
           XDRException 
    {
        byte [] array = new byte[GetMaxLength()];
        byte [] Stream;

        ByteBuffer SaveStream = ByteBuffer.wrap( array );

        if (!this.bSubMessageFlag) {
        	SaveStream.putInt( ReqGetIdpAuthTicket.nMsgID );
        }

        Serializer.SaveMessage( SaveStream, this.header );

        Serializer.SaveLong( SaveStream, this.memberNo );

        Serializer.SaveString( SaveStream, this.idpCode, "" );


        // When the string takes less than was reserved, the position stops short and only the
        // written prefix is copied into the returned array.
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

        	// A wrong ID throws before memberNo or idpCode is touched, leaving both with their old
        	// values.
        	if (ReqGetIdpAuthTicket.nMsgID != nTempMsgID)
            {
                throw new XDRException("ReqGetIdpAuthTicket.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage( LoadStream, this.header );

        this.memberNo = Serializer.LoadLong( LoadStream );

        // The string is read last, so a stream that ends after memberNo leaves memberNo updated
        // and idpCode unchanged.
        this.idpCode = Serializer.LoadString( LoadStream, "" );

        return;
    }

    public int Load(byte [] Stream, int xdr_member_function_param_offset)
        throws IOException, 
           XDRException 
    {
        // Also rejects offset == Stream.length, where no bytes remain to read.
        if (xdr_member_function_param_offset >= Stream.length ||
        	xdr_member_function_param_offset < 0)
        {
        	throw new XDRException("ReqGetIdpAuthTicket.Load() - Invalid value of offset");
        }

        // Wrapping shares the caller's array without copying; the cast binds position to Buffer's
        // method rather than ByteBuffer's covariant override.
        ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
        ((Buffer) LoadStream).position( xdr_member_function_param_offset );

        if (!this.bSubMessageFlag) {
	        // Reads the ID big-endian from the offset, the same byte order putInt and writeInt use
	        // in the Save methods.
	        int nTempMsgID = LoadStream.getInt();
	        if (ReqGetIdpAuthTicket.nMsgID != nTempMsgID)
	        {
	            throw new XDRException("ReqGetIdpAuthTicket.Load() - Invalid message identifier");
	        }
        }

        Serializer.LoadMessage( LoadStream, this.header );

        this.memberNo = Serializer.LoadLong( LoadStream );

        this.idpCode = Serializer.LoadString( LoadStream, "" );


        // Returns the number of bytes taken from the offset, which includes the encoded string.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

}
