/*
 * Static helpers that write and read primitives, length-prefixed strings and nested messages, each
 * in two forms: one over DataOutputStream/DataInputStream and one over ByteBuffer, giving the same
 * big-endian layout while the buffer keeps its default byte order. Strings go out as a 4-byte byte
 * count followed by the encoded bytes; null and empty are both written as a count of 0 and read
 * back as an empty string. Encoding goes through a StringEncoder cached per thread behind a
 * SoftReference, rebuilt when the requested encoding name changes or the reference has been
 * cleared. The message helpers set the message's sub-message flag to true around each call and put
 * the earlier value back afterwards.
 */
package XDR.Translator;

import XDR.IMessage;
import XDR.XDRException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public final class Serializer {

    /**
     * Keeps encoder state and reusable buffers between calls, which is why each thread gets its
     * own instance through the ThreadLocal cache below.
     */
    private static final class StringEncoder {

        /**
         * Window of 8096 chars; longer strings are fed to the encoder in slices of at most this
         * size.
         */
        private final CharBuffer in; 
        /**
         * Backing array of in, so getChars into tempChars fills the CharBuffer directly without a
         * copy.
         */
        private final char[] tempChars; 
        private Charset charset = null;
        /**
         * The requested name as given, kept even when unsupported, so isFor matches repeated
         * requests for the same name and the encoder is not rebuilt.
         */
        private final String name;
        private CharsetEncoder encoder = null;
        /**
         * Output array for the non-default path of Encode(String); kept between calls and replaced
         * only when a string needs more room than it has.
         */
        private byte[] destination = null;

        public StringEncoder(String encodingType) {
            in = CharBuffer.allocate(8096);
            tempChars = in.array();
            name = encodingType;
            charset = Charset.defaultCharset(); // default
            // An empty or unsupported name leaves the platform default charset in place instead of
            // throwing.
            if ((encodingType != null) && (encodingType.length() > 0)) {
                if (Charset.isSupported(encodingType)) {
                    charset = Charset.forName(encodingType);
                }
            }
            // Unpaired surrogates and unmappable chars become the replacement byte, as in String.getBytes().
            encoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
                    .onUnmappableCharacter(CodingErrorAction.REPLACE);
        }

        public final int getMaxLength(String strValue) {
            // Upper bound from the encoder's worst case, e.g. 10 chars at 3.0 bytes per char gives
            // 30; the int cast drops any fraction.
            return (int) (strValue.length() * encoder.maxBytesPerChar());
        }

        private boolean isFor(String encodingType) {
            // Null-safe comparison with the construction name, so a null request matches only an
            // encoder that was built for null.
            return name == null ? encodingType == null : name.equals(encodingType);
        }

        /**
         * Returns a buffer whose encoded bytes run from index 0 of its backing array up to
         * position(); callers read the byte count from position().
         */
        public final ByteBuffer Encode(String strValue) {
            ByteBuffer wrapper;
            // Identity test: true when charset is the very instance defaultCharset() returns, as
            // after the constructor's fallback, so String.getBytes does the whole encode.
            if (charset == Charset.defaultCharset()) {
                // The position is then moved to the limit so both paths report the byte count
                // through position().
                wrapper = ByteBuffer.wrap(strValue.getBytes());
                ((Buffer) wrapper).position(wrapper.limit());
            } else {
                // The encoder is reused across strings, so state from the previous call is cleared
                // first.
                encoder.reset();
                if (destination == null) {
                    // Sized for the worst case, e.g. 5 chars at 3.0 bytes per char gives 15 bytes.
                    destination = new byte[(int) (strValue.length() * encoder.maxBytesPerChar())];
                } else {
                    int strLen = (int) (strValue.length() * encoder.maxBytesPerChar());
                    if (destination.length < strLen) {
                        destination = new byte[strLen];
                    }
                }
                wrapper = ByteBuffer.wrap(destination);

                int readOffset = 0;
                boolean done = false;
                while (true != done) {
                    int readLength = strValue.length() - readOffset;
                    if (readLength > tempChars.length) {
                        readLength = tempChars.length;
                    }
                    strValue.getChars(readOffset, readOffset + readLength, tempChars, 0);
                    ((Buffer) in).clear();
                    ((Buffer) in).limit(readLength);
                    readOffset += readLength;
                    done = (readOffset == strValue.length()) ? true : false;
                    // endOfInput is true only for the last slice, letting the encoder finish
                    // pending state before flush.
                    encoder.encode(in, wrapper, done);
                }
                encoder.flush(wrapper);
            }
            return wrapper;
        }

        /**
         * Writes a 4-byte length header plus the encoded bytes straight into the caller's buffer
         * at its position, leaving position just past the string.
         */
        public final void Encode(ByteBuffer wrapper, String strValue) {
            encoder.reset();
            int lengthStart = wrapper.position();
            ((Buffer) wrapper).position(lengthStart + 4); // skip 4 bytes for length
                                                          // field header

            int readOffset = 0;
            boolean done = false;
            while (true != done) {
                int readLength = strValue.length() - readOffset;
                if (readLength > tempChars.length) {
                    readLength = tempChars.length;
                }
                strValue.getChars(readOffset, readOffset + readLength, tempChars, 0);
                ((Buffer) in).clear();
                ((Buffer) in).limit(readLength);
                readOffset += readLength;
                done = (readOffset == strValue.length()) ? true : false;
                CoderResult result = encoder.encode(in, wrapper, done);
                // Overflow means the caller's buffer has run out of room; the exception leaves
                // position mid-string and the header slot not yet written.
                if (result.isOverflow()) throw new BufferOverflowException();
                // chars the encoder left over (half of a surrogate pair) are read again with the next slice
                readOffset -= in.remaining();
            }
            encoder.flush(wrapper);
            // Example: header at 10, content starts at 14, three encoded bytes end at 17, so
            // length = 17 - 10 - 4 = 3.
            int lengthEnd = wrapper.position();
            int length = lengthEnd - lengthStart - 4; // do not count 4 header
                                                      // bytes
            ((Buffer) wrapper).position(lengthStart);
            // The header is written back into the reserved slot, then position returns to the end
            // of the string.
            wrapper.putInt(length);
            ((Buffer) wrapper).position(lengthEnd);
        }
    }

    private static ThreadLocal decoder = new ThreadLocal();

    /**
     * Per-thread cache of the last StringEncoder, held through a SoftReference so the garbage
     * collector may reclaim it under memory pressure.
     */
    private static ThreadLocal encoder = new ThreadLocal();
    
    /**
     * Returns null both when nothing was cached on this thread and when the soft reference has
     * been cleared.
     */
    private static Object deref(ThreadLocal threadlocal) {
        SoftReference softreference = (SoftReference)threadlocal.get();
        return softreference == null ? null : softreference.get();
    }

    private static void set(ThreadLocal threadlocal, Object obj) {
        threadlocal.set(new SoftReference(obj));
    }

    /**
     * Reads exactly nLength bytes in chunks of at most 8192, so the buffer grows only as data
     * arrives instead of being allocated from the declared length up front.
     */
    private static byte[] readBytes(DataInputStream Stream, int nLength)
        throws IOException {
        byte[] chunk = new byte[Math.min(nLength, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = nLength;
        while (remaining > 0) {
            // read may return fewer bytes than asked, e.g. nLength 20000 could arrive as 8192,
            // 8192 and 3616; a negative result means the stream ended early.
            int n = Stream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    
    /*
     * boolean
     */
    public static int GetBooleanLength(boolean value) {
        // Fixed size that ignores the value, matching the single byte both Save forms write.
        return 1;
    }

    public static void SaveBoolean(DataOutputStream Stream, boolean Value)
        throws IOException {
        Stream.writeBoolean(Value);
    }

    public static void SaveBoolean(ByteBuffer Stream, boolean Value)
        throws IOException {
        // Written as 1 or 0, the same byte DataOutputStream.writeBoolean produces, so both forms
        // read back alike.
        byte byteValue = (byte)(Value ? 1 : 0);
        Stream.put(byteValue);
    }
    
    public static boolean LoadBoolean(DataInputStream Stream) throws IOException
    {
        return Stream.readBoolean();
    }

    public static boolean LoadBoolean(ByteBuffer Stream) throws IOException
    {
        byte byteValue = Stream.get();
        // Any nonzero byte loads as true, not just 1.
        return byteValue != 0;
    }

    /*
     * byte
     */
    public static int GetByteLength(byte value) {
        return 1;
    }

    public static void SaveByte(DataOutputStream Stream, byte Value)
        throws IOException {
        Stream.writeByte(Value);
    }

    public static void SaveByte(ByteBuffer Stream, byte Value)
        throws IOException {
        Stream.put(Value);
    }

    public static byte LoadByte(DataInputStream Stream) throws IOException {
        return Stream.readByte();
    }

    public static byte LoadByte(ByteBuffer Stream) throws IOException {
        return Stream.get();
    }

    /*
     * short
     */
    public static int GetShortLength(short value) {
        return 2;
    }

    public static void SaveShort(DataOutputStream Stream, short Value)
        throws IOException {
        Stream.writeShort(Value);
    }

    public static void SaveShort(ByteBuffer Stream, short Value)
        throws IOException {
        // ByteBuffer uses its own byte order, big-endian unless the caller changed it, which is
        // what keeps these bytes identical to DataOutputStream's.
        Stream.putShort(Value);
    }

    public static short LoadShort(DataInputStream Stream) throws IOException {
        // The DataInputStream readers throw EOFException when the stream ends before all bytes of
        // the value arrive.
        return Stream.readShort();
    }

    public static short LoadShort(ByteBuffer Stream) throws IOException {
        // The ByteBuffer readers throw BufferUnderflowException when fewer bytes than the value
        // needs remain.
        return Stream.getShort();
    }

    /*
     * int
     */
    public static int GetIntLength(int value) {
        return 4;
    }

    public static void SaveInt(DataOutputStream Stream, int Value)
        throws IOException {
        Stream.writeInt(Value);
    }

    public static void SaveInt(ByteBuffer Stream, int Value) throws IOException {
        Stream.putInt(Value);
    }

    public static int LoadInt(DataInputStream Stream) throws IOException {
        return Stream.readInt();
    }

    public static int LoadInt(ByteBuffer Stream) throws IOException {
        return Stream.getInt();
    }

    /*
     * long
     */
    public static int GetLongLength(long value) {
        return 8;
    }

    public static void SaveLong(DataOutputStream Stream, long Value)
        throws IOException {
        Stream.writeLong(Value);
    }

    public static void SaveLong(ByteBuffer Stream, long Value)
        throws IOException {
        Stream.putLong(Value);
    }

    public static long LoadLong(DataInputStream Stream) throws IOException {
        return Stream.readLong();
    }

    public static long LoadLong(ByteBuffer Stream) throws IOException {
        return Stream.getLong();
    }

    /*
     * double
     */
    public static int GetDoubleLength(double value) {
        return 8;
    }

    public static void SaveDouble(DataOutputStream Stream, double Value)
        throws IOException {
        Stream.writeDouble(Value);
    }

    public static void SaveDouble(ByteBuffer Stream, double Value)
        throws IOException {
        Stream.putDouble(Value);
    }

    public static double LoadDouble(DataInputStream Stream) throws IOException {
        return Stream.readDouble();
    }

    public static double LoadDouble(ByteBuffer Stream) throws IOException {
        return Stream.getDouble();
    }

    public static int GetStringLength(String strValue, String encodingType) {
        int i = 0;
        // Null and empty cost just the 4-byte count that SaveString writes as 0.
        if ((strValue == null) || (strValue.length() == 0)) {
            i = 4;
        } else {
            // The cached encoder is replaced when a call on this thread passes a different
            // encodingType.
            StringEncoder enc = (StringEncoder)deref(encoder);
            if (enc == null || !enc.isFor(encodingType)) {
                enc = (new StringEncoder(encodingType));
                set(encoder, enc);
            }
            // Encodes the whole string to learn the exact size, e.g. "héllo" in UTF-8 is 6 bytes,
            // giving 6 + 4 = 10.
            ByteBuffer bbuff = enc.Encode(strValue);
            i = bbuff.position();
            i += 4;
        }
        return i;
    }

    public static int GetStringMaxLength(String strValue, String encodingType) {
        int i = 0;
        if ((strValue == null) || (strValue.length() == 0)) {
            i = 4;
        } else {
            StringEncoder enc = (StringEncoder)deref(encoder);
            if (enc == null || !enc.isFor(encodingType)) {
                enc = (new StringEncoder(encodingType));
                set(encoder, enc);
            }
            // Bound without encoding, e.g. "abc" with UTF-8 (3.0 max bytes per char) gives 9 + 4 =
            // 13; it can exceed the size actually written.
            i = enc.getMaxLength(strValue);
            i += 4;
        }
        return i;
    }

    public static void SaveString(DataOutputStream Stream, String strValue, String encodingType) throws IOException {
        if ((strValue == null) || (strValue.length() == 0)) {
            Stream.writeInt(0);
        } else {
            StringEncoder enc = (StringEncoder)deref(encoder);
            if (enc == null || !enc.isFor(encodingType)) {
                enc = (new StringEncoder(encodingType));
                set(encoder, enc);
            }
            ByteBuffer bbuff = enc.Encode(strValue);
            // position() is the encoded byte count; on the non-default path the backing array can
            // be longer than that, so only the first position() bytes are written.
            Stream.writeInt(bbuff.position());
            Stream.write(bbuff.array(), 0, (bbuff.position()));
        }
    }

    public static void SaveString(ByteBuffer Stream, String strValue, String encodingType) throws IOException {
        if ((strValue == null) || (strValue.length() == 0)) {
            Stream.putInt(0);
        } else {
            StringEncoder enc = (StringEncoder)deref(encoder);
            if (enc == null || !enc.isFor(encodingType)) {
                enc = (new StringEncoder(encodingType));
                set(encoder, enc);
            }
            // The ByteBuffer form writes header and bytes in place; a BufferOverflowException from
            // the encoder propagates to the caller.
            enc.Encode(Stream, strValue);
        }
    }

    public static String LoadString(DataInputStream Stream, String encodingType)
        throws IOException {
        String Value = null;
        int nLength = Stream.readInt(); // total byte length in bytes.

        // A count of zero or below yields an empty string, so a saved null comes back as "".
        if (nLength > 0) {
            byte[] byteValue = readBytes(Stream, nLength);

            // encodingType must be non-null; an empty name decodes with the platform default
            // charset.
            if (encodingType.length() > 0)
                Value = new String(byteValue, encodingType);
            else
                Value = new String(byteValue);
        } else
            Value = new String();
        return Value;
    }

    public static String LoadString(ByteBuffer Stream, String encodingType)
        throws IOException {
        String Value = null;
        int nLength = Stream.getInt(); // total byte length in bytes.
        if (nLength > 0) {
            // The declared length is checked against the bytes left before the backing array is
            // touched.
            if (nLength > Stream.remaining()) {
                throw new BufferUnderflowException();
            }
            // Decodes straight from the buffer's backing array, so the buffer must have an
            // accessible array; position is then advanced past the string bytes.
            byte[] byteValue = Stream.array();
            int nPos = Stream.position();
            if (encodingType.length() > 0) {
                Value = new String(byteValue, nPos, nLength, encodingType);
            } else {
                Value = new String(byteValue, nPos, nLength);
            }
            ((Buffer) Stream).position(nPos + nLength);
        } else {
            Value = new String();
        }
        return Value;
    }

    /*
     * Message
     */
    public static int GetMessageLength(IMessage Message) throws XDRException {
        // Forces sub-message mode so the reported length is the one used when the message is
        // nested, then puts the caller's flag back.
        boolean bFlag = Message.GetSubMessageFlag();
        Message.SetSubMessageFlag(true);
        int nLength = Message.GetLength();
        Message.SetSubMessageFlag(bFlag);
        return nLength;
    }

    public static void SaveMessage(DataOutputStream Stream, IMessage Message)
        throws IOException, XDRException {

        boolean bFlag = Message.GetSubMessageFlag();
        Message.SetSubMessageFlag(true);
        try {
            // The finally block restores the caller's flag even when saving throws.
            Message.Save(Stream);
        } finally {
            Message.SetSubMessageFlag(bFlag);
        }
    }

    public static void SaveMessage(ByteBuffer Stream, IMessage Message)
        throws IOException, XDRException {

        boolean bFlag = Message.GetSubMessageFlag();
        Message.SetSubMessageFlag(true);
        try {
            // Save() builds the full byte array first; put throws BufferOverflowException if the
            // buffer has less room than that array.
            Stream.put(Message.Save());
        } finally {
            Message.SetSubMessageFlag(bFlag);
        }
    }

    public static void LoadMessage(DataInputStream Stream, IMessage Message)
        throws IOException, XDRException {

        boolean bFlag = Message.GetSubMessageFlag();
        Message.SetSubMessageFlag(true);
        try {
            Message.Load(Stream);
        } finally {
            Message.SetSubMessageFlag(bFlag);
        }
    }

    public static void LoadMessage(ByteBuffer Stream, IMessage Message)
        throws IOException, XDRException {

        boolean bFlag = Message.GetSubMessageFlag();
        Message.SetSubMessageFlag(true);
        try {
            // Load returns the count of bytes it consumed from the offset, and that count advances
            // the buffer's position.
            final int bytes = Message.Load(Stream.array(), Stream.position());
            ((Buffer) Stream).position(Stream.position() + bytes);
        } finally {
            Message.SetSubMessageFlag(bFlag);
        }
    }

}
