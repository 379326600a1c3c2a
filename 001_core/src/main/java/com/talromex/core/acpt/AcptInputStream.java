package com.talromex.core.acpt;

import com.talromex.core.utils.BufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads data from an ACP stream.
 */
public class AcptInputStream extends AcptStream {

    private byte[] buffer;
    private int bufferEnd = 0;
    private int bufferStart = 0;
    private InputStream stream;
    private Hashtable senderTypes = new Hashtable();
    private boolean current = false;
    private boolean swapped = false;

    /**
     * Constructor
     */
    public AcptInputStream(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Reads an object of the given type from the stream. This may fail if the
     * remainder of the stream message doesn't contain data of the expected
     * type.
     *
     * @param type Type object to read into.
     * @return Instance of type on success
     * @throws AcptException If any errors occur
     */
    public Object readObject(AcptType type) throws AcptException {
        prepareToReadObject(type);
        Object result = type.read(this);
        current = false;
        return result;
    }

    /**
     * Reads in a vector of data.
     */
    public Object[] readObjectVector(AcptType type) throws AcptException {
        TemporaryVectorType tempType = new TemporaryVectorType(type, 0);
        Object[] result;
        try {
            prepareToReadObject(tempType);
            result = (Object[]) tempType.read(this);
        } finally {
            tempType.close();
        }
        current = false;
        return result;
    }

    /**
     * Skips the current object.
     */
    public void skipObject() throws AcptException {
        receiveBuffer();
        current = false;
    }

    /**
     * Gets information about an object but doesn't read it.
     *
     * @return An AcptType describing the object
     */
    public AcptType peekObject() throws AcptException {
        return getObjectDetails();
    }

    private AcptType findSenderType(long id, boolean abstractOnMissing) throws AcptException {
        Long key = new Long(id);
        // First check for a builtin type.
        AcptType type;
        if ((type = BuiltinType.typeForId((int) id)) != null) {
            return type;
        }
        // Then look in our list of received types.
        type = (AcptType) senderTypes.get(key);
        if (type != null) {
            return type;
        }
        // If we don't have the sent type and we don't want an abstract
        // throw an exception
        if (!abstractOnMissing) {
            throw new AcptException(AcptException.STREAM_MANGLED);
        }
        // Otherwise create an abstract type and add it to the sender types list
        type = new AbstractType();
        senderTypes.put(key, type);
        return type;
    }

    private AcptType getObjectDetails() throws AcptException {
        receiveBuffer();
        long details;
        // Process any type definitions preceding the object
        while ((details = readUInt32()) == TYPE_DEFINITION) {
            receiveType();
        }
        AcptType type = findSenderType(details >> 16, false);
        if (((details >> 8) & VECTOR_MASK) != 0) {
            int n_elements = (int) readUInt32();
            return new TemporaryVectorType(type, n_elements);
        }
        return type;
    }

    private void makeStreamSpaceFor(int size) throws AcptException {
        if (size < 0) {
            throw new AcptException(AcptException.STREAM_MANGLED);
        }
        bufferStart = 0;
        if (buffer == null) {
            buffer = new byte[Math.min(size, 4096)];
        }
    }

    private AcptType prepareToReadObject(AcptType type) throws AcptException {
        AcptType streamType = getObjectDetails();
        Hashtable hereBefore = new Hashtable();

        if (streamType instanceof TemporaryVectorType && !(type instanceof TemporaryVectorType)) {
            throw new AcptException(AcptException.VECTOR_SENT);
        }
        if (type instanceof TemporaryVectorType && !(streamType instanceof TemporaryVectorType)) {
            throw new AcptException(AcptException.SCALAR_SENT);
        }
        type.compatible(streamType, hereBefore);
        return type;
    }

    /**
     * Obtains a boolean from the stream.
     *
     * @return true or false
     * @throws AcptException
     */
    boolean readBoolean() throws AcptException {
        return readUInt8() != 0;
    }

    /**
     * Reads an 8 bit signed integer from the stream.
     *
     * @return 8 bit signed number
     * @throws AcptException
     */
    byte readInt8() throws AcptException {
        if (bufferStart + 1 > bufferEnd) {
            throw new AcptException(AcptException.STREAM_EXHAUSTED);
        }
        return buffer[bufferStart++];
    }

    /**
     * Reads an 8 bit unsigned integer from the stream.
     *
     * @return 8 bit unsigned number
     * @throws AcptException
     */
    short readUInt8() throws AcptException {
        return (short) (((int) readInt8()) & 0xff);
    }

    /**
     * Reads a 16 bit signed integer from the stream.
     *
     * @return 16 bit signed number
     * @throws AcptException
     */
    short readInt16() throws AcptException {
        if (bufferStart + 2 > bufferEnd) {
            throw new AcptException(AcptException.STREAM_EXHAUSTED);
        }
        short result = BufferUtil.extract2(buffer, bufferStart, swapped);
        bufferStart += 2;
        return result;
    }

    /**
     * Reads a 16 bit unsigned integer from the stream.
     *
     * @return 16-bit number
     * @throws AcptException
     */
    int readUInt16() throws AcptException {
        return (int) readInt16() & 0xFFFF;
    }

    /**
     * Reads an 32 bit signed integer from the stream.
     *
     * @return 32 bit signed number
     * @throws AcptException
     */
    int readInt32() throws AcptException {
        if (bufferStart + 4 > bufferEnd) {
            throw new AcptException(AcptException.STREAM_EXHAUSTED);
        }
        int result = BufferUtil.extract4(buffer, bufferStart, swapped);
        bufferStart += 4;
        return result;
    }

    /**
     * Obtains an unsigned 32 bit integer from the stream.
     *
     * @return 32-bit number held in a long value
     * @throws AcptException
     */
    long readUInt32() throws AcptException {
        return ((long) readInt32()) & 0xFFFFFFFFL;
    }

    /**
     * Obtains a signed 64-bit integer from the stream.
     *
     * @return 64-bit number held in a long value
     * @throws AcptException
     */
    long readInt64() throws AcptException {
        if (bufferStart + 8 > bufferEnd) {
            throw new AcptException(AcptException.STREAM_EXHAUSTED);
        }
        long result = BufferUtil.extract8(buffer, bufferStart, swapped);
        bufferStart += 8;
        return result;
    }

    /**
     * Reads an unsigned 64 bit integer from the stream.
     *
     * @return 64-bit number held in a long value
     * @throws AcptException
     */
    long readUInt64() throws AcptException {
        return readInt64();
    }

    /**
     * Obtains a 32-bit float from the stream.
     *
     * @return 32 bit number
     * @throws AcptException
     */
    float readFloat32() throws AcptException {
        return Float.intBitsToFloat(readInt32());
    }

    /**
     * Obtains a 64-bit float from the stream.
     *
     * @return 64 bit number
     * @throws AcptException
     */
    double readFloat64() throws AcptException {
        return Double.longBitsToDouble(readInt64());
    }

    String readString(int length) throws AcptException {
        if (bufferStart + 2 * length > bufferEnd) {
            throw new AcptException(AcptException.STREAM_EXHAUSTED);
        }
        String result = BufferUtil.extractString(buffer, bufferStart, length, swapped);
        bufferStart += 2 * length + 2;
        return result;
    }

    private void receiveBuffer() throws AcptException {
        if (this.current) {
            bufferStart = 0;
            return;
        }
        if (buffer == null) {
            receiveIntro();
        }
        makeStreamSpaceFor(4);
        transfer(4);
        int length = readInt32();
        makeStreamSpaceFor(length);
        transfer(length);
        this.current = true;
    }

    private void receiveIntro() throws AcptException {
        int headerSize = 8;
        makeStreamSpaceFor(headerSize);
        transfer(headerSize);
        long code = readUInt32();
        // Stream magic number; if it doesn't match, retry with swapped byte order
        if (code != ACPT_HEADER) {
            swapped = true;
            bufferStart -= 4;
            code = readUInt32();
        }
        if (code != ACPT_HEADER) {
            throw new AcptException(AcptException.BAD_INTRO);
        }
        int count = readInt32(); // More data to get
        makeStreamSpaceFor(count);
        transfer(count);
        readUInt32();
        long result = readUInt32(); // Protocol level
        if (result > ACPT_PROTOCOL) {
            throw new AcptException(AcptException.BAD_PROTOCOL);
        }
        readUInt32();
        bufferStart = bufferEnd;
    }

    private void receiveType() throws AcptException {
        AbstractType abstract_type = null;
        AcptType type;
        long id = readUInt32();
        long details = readUInt32();
        long sub_details = readUInt32();
        Long key = new Long(id);

        if ((type = (AcptType) senderTypes.get(key)) != null) {
            if (type.isAbstract()) {
                abstract_type = (AbstractType) type;
            }
            senderTypes.remove(key);
        }

        if ((details & 8L) == 8L) {
            // String type
            int stringTypeId;
            if ((details & 4L) != 4L) {
                stringTypeId = (sub_details == 13L) ? 21 : 26;
            } else {
                stringTypeId = (sub_details == 13L) ? 23 : 27;
            }
            if ((details & 2L) == 2L) {
                type = BuiltinType.typeForId(stringTypeId);
            } else {
                AcptType sub_type = BuiltinType.typeForId((int) sub_details);
                type = new BoundedStringType(sub_type, (int) readUInt32());
            }
        } else if ((details & 1L) == 1L) {
            // Vector type
            AcptType sub_type = findSenderType(sub_details, true);
            if ((details & 2L) != 2L) {
                type = new FixedVectorType(sub_type, (int) readUInt32());
            } else {
                if ((details & 4L) != 4L) {
                    type = new ShortVectorType(sub_type);
                } else {
                    type = new LongVectorType(sub_type);
                }
            }
        } else if ((details & 0x30L) == 48L) {
            // Struct type
            int n_fields = (int) sub_details;
            AcptType[] types = new AcptType[n_fields];
            boolean[] nullables = new boolean[n_fields];
            for (int i = 0; i < n_fields; i++) {
                nullables[i] = readUInt32() != 0;
                types[i] = findSenderType(readUInt32(), true);
            }
            type = new StructType(types, nullables);
        } else {
            // Union type
            int n_fields = (int) sub_details;
            int[] discrims = new int[n_fields];
            AcptType[] el_types = new AcptType[n_fields];
            for (int i = 0; i < n_fields; i++) {
                discrims[i] = readInt32();
                el_types[i] = findSenderType(readUInt32(), true);
            }
            type = new UnionType(discrims, el_types);
        }

        if (abstract_type == null) {
            abstract_type = (AbstractType) senderTypes.get(key);
        }
        type.setStreamId(key.intValue());
        senderTypes.put(key, type);
        if (abstract_type != null) {
            type = instantiateAbstractType(abstract_type, type);
        }
    }

    private AcptType instantiateAbstractType(AbstractType abstract_type, AcptType actual_type) {
        Enumeration e = senderTypes.elements();
        while (e.hasMoreElements()) {
            AcptType t = (AcptType) e.nextElement();
            t.replaceOccurrencesOf(abstract_type, actual_type);
        }
        return actual_type;
    }

    private void transfer(int size) throws AcptException {
        int just_read;
        boolean changed = false;
        int got = 0;

        try {
            while (got < size) {
                if (got == buffer.length) {
                    // Grow the buffer only as data actually arrives
                    buffer = Arrays.copyOf(buffer, (int) Math.min((long) size, 2L * buffer.length + 4096L));
                }
                just_read = stream.read(buffer, got, Math.min(size, buffer.length) - got);
                if (just_read < 0) {
                    throw new AcptException(AcptException.STREAM_EXHAUSTED);
                }
                got += just_read;
            }
        } catch (IOException e) {
            throw new AcptException(AcptException.STREAM_EXHAUSTED);
        }

        bufferStart = 0;
        bufferEnd = size;
    }
} // End of class AcptInputStream
