/*
 * Contract for a message that reports its encoded length, carries a sub-message flag, loads from a
 * byte array at an offset or from a stream, and saves to a stream or a new byte array.
 */
package XDR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IMessage
{
    public int GetLength() throws XDRException;

    public boolean GetSubMessageFlag();

    public void SetSubMessageFlag(boolean bFlag);

    public int Load(byte[] Buffer, int nOffset)
        throws IOException, XDRException;

    public void Load(InputStream ins)
        throws IOException, XDRException;
    
    public void Save(OutputStream outs)
        throws IOException, XDRException;

    public byte[] Save() throws IOException, XDRException;
}
