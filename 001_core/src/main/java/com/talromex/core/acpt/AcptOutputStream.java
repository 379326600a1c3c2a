package com.talromex.core.acpt;

import com.talromex.core.utils.BufferUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes values into a growable buffer and sends each value as one length-prefixed block, after a
 * one-time intro. Type ids come from one pool shared by all streams. Each stream also records
 * which ids it has already defined to its own receiver.
 */
public class AcptOutputStream extends AcptStream
{
	/**
         *Write data through this stream, prefixed by an ACPT header.
         *
         *@param   stream   any OutputStream.
	*/
	public AcptOutputStream(OutputStream stream)
	{
		// Passing null matches only entries whose stream has been collected, so this prunes dead
		// entries before registering the new stream.
		closed(null);
		this.stream = stream;
		// The reference is weak so the registry does not keep the stream alive, yet freeId can
		// still reach every live stream.
		openStreams.addElement(new WeakReference(this));
	}

        /**
         *Flush the underlying OutputStream and stop tracking this stream
         *among the open streams.
         *
         *<p><strong>Note: </strong>The AcptOutputStream object can
         *be <strong>safely garbage collected before this method
         *is called</strong>, as it automatically invokes this method.
         */
	public void close()
	{
		// A flush failure is ignored here so that finalize can call close without throwing.
		try
		{
			stream.flush();
		}
		catch (IOException ex)
		{
		}
		closed(this);
	}

        /**
         *Close this AcptOutputStream, by calling close().
         *@see             AcptOutputStream.close()
         */
	protected void finalize()
	{
		close();
	}

        /**
         *Call flush on the underlying OutputStream, to cause all buffered data
         *to be sent.
         *
         *@exception       AcptException   wrapping an IOException.
         */
	public void flush() throws AcptException
	{
		try
		{
			stream.flush();
		}
		catch (IOException ex)
		{
			throw new AcptException(AcptException.STREAM_WRITE_FAILED, ex);
		}
	}

        /**
         *Send a single data value of the given type.
         *
         *@param   type    the type of the value to send. Must be the same
         *                 type as will be used by whatever AcptInputStream
         *                 reads the value.
         *@param   object  the value to send, or null.
         *@exception       AcptException if there is an IO error, or the encoded
         *                 type or object is too long to be sent in a single
         *                 underlying transmission, or the data value is
         *                 (directly or indirectly) not of the indicated type.
         *@see             AcptOutputStream#writeObjectVector(AcptType,Object[])
         *@see             AcptType
         */
	public void writeObject(AcptType type, Object object)
					throws AcptException
	{
		Vector refs = new Vector();
		// Type definitions are recorded in a clone. localUsed is replaced only after the block is
		// sent, so if a write fails, its types still count as undefined and are sent again next
		// time. Ids freed meanwhile are collected in freedLocal and cleared from the clone too.
		BitSet localUsedClone;
		synchronized(this)
		{
			localUsedClone = (BitSet)localUsed.clone();
			freedLocal.clear();
		}
		type.referenced(localUsedClone, refs);
		// While the buffer is too small, writes only count bytes. If the value overflowed, the
		// buffer is regrown to the exact size and everything is written again, type definitions
		// included, so the second pass fits.
		do
		{
			bufferEnd = 0;
			Enumeration els = refs.elements();
			while (els.hasMoreElements())
				((AcptType)els.nextElement()).sendType(this);
			type.sendObjectDetails(this);
			type.write(this, object);
		} while (makeStreamSpaceFor());
		// Sends the length prefix, then exactly bufferEnd bytes.
		sendBuffer();
		synchronized(this)
		{
			localUsedClone.andNot(freedLocal);
			localUsed = localUsedClone;
		}
	}

        /**
         *Send a collection of data values of the given type in a single
         *transmission, as a temporary vector type of the collection's length.
         *
         *@param   type        the type of each object in the collection. Must
         *                     be the same type as will be used by whatever
         *                     AcptInputStream reads the value.
         *@param   collection  the collection of values to send. This is
         *                     actually an array of Objects (Java primitive
         *                     values, like int or float, must be wrapped as
         *                     Integers or Floats), each of which must be a
         *                     valid representation of the indicated type
         *                     (directly or indirectly).
         *@exception       AcptException if there is an IO error, or the
         *                 encoded type or object is too long to be sent in a
         *                 single underlying transmission, or the data
         *                 collection is (directly or indirectly) not a
         *                 possible value of the indicated type.
         */
	public void writeObjectVector(AcptType type, Object collection[])
					throws AcptException
	{
		AcptType collectionType = new TemporaryVectorType(type, collection.length);
                try
                {
                  writeObject(collectionType, collection);
                }
                finally
                {
                  // The temporary type's id is released even when the write throws.
                  collectionType.close();
                }
	}

	//For internal use only
	public void setStreamLimit(int streamLimit)
	{
		this.limit = streamLimit;
	}

	static synchronized void freeId(int id)
	{
		int n = openStreams.size();
		// Pool bits are offset by the builtin range, so id 130 clears bit 2.
		globalUsed.clear(id-AcptType.MAX_BUILTIN_TYPES);
		for(int i=0;i<n;i++)
		{
			// Streams that have already been collected are skipped.
			AcptOutputStream s = (AcptOutputStream)((WeakReference)openStreams.elementAt(i)).get();
			if(s!=null)
				s.freeLocalId(id);
		}
	}
	private synchronized void freeLocalId(int id)
	{
        	localUsed.clear(id-AcptType.MAX_BUILTIN_TYPES);
		freedLocal.set(id-AcptType.MAX_BUILTIN_TYPES);
	}

	static synchronized int getNextId() throws AcptException
	{
		// Takes the lowest clear bit. With bits 0 and 1 taken it returns 2 + 128 = 130. Throws
		// once every bit up to index 65536 is taken.
		int i = 0;
		for (;;)
                {
                  if (!globalUsed.get(i))
			break;
                  if (i++ > 65535)
                    throw new AcptException(AcptException.NO_MORE_TYPES);
                }
		globalUsed.set(i);
		return i + AcptType.MAX_BUILTIN_TYPES;
	}

	//Grows the buffer to hold everything written so far, within the
	//stream limit. Returns true if the buffer has been reallocated,
	//so the data must be written again.
	private boolean makeStreamSpaceFor() throws AcptException
	{
		// A limit of 0 means no limit.
		if (limit!=0 && bufferEnd>limit)
                  throw new AcptException(AcptException.MAX_BUFSIZ_EXCEEDED);
		// Returns false if everything fit. For example, bufferEnd 1200 with a 1000-byte buffer
		// yields a new 1200-byte buffer. The buffer never shrinks.
		if (bufferEnd<=buffer.length)
			return false;
		buffer=new byte[bufferEnd];
		return true;
	}

	private void sendBuffer() throws AcptException
	{
		// The intro goes out once, just before the first block, so a stream that never writes
		// emits nothing.
		if (!sentIntro)
		{
			sentIntro=true;
			sendIntro();
		}
		try
		{
			writeDirect(bufferEnd);
			stream.write(buffer, 0, bufferEnd);
			stream.flush();
		}
		catch (IOException ex)
		{
                  throw new AcptException(AcptException.STREAM_WRITE_FAILED, ex);
		}
	}

	private void sendIntro() throws AcptException
	{
		try
		{
			// Five 4-byte words are written straight to the stream and are not counted in
			// bufferEnd.
			writeDirect((int)ACPT_HEADER); // signature
			writeDirect(12); // length of header
			writeDirect(1); // ACPT version
			writeDirect(1); // protocol flags
			writeDirect(0); // reserved
			stream.flush();
		}
		catch (IOException ex)
		{
                  throw new AcptException(AcptException.STREAM_WRITE_FAILED, ex);
		}
	}

	private static synchronized void closed(AcptOutputStream stream)
	{
		int n = openStreams.size();
		// Walks backwards so that a removal does not shift entries not yet visited.
		for(int i=n-1; i>=0; i--)
		{
			try
			{
				WeakReference w = (WeakReference)openStreams.elementAt(i);
				AcptOutputStream s = (AcptOutputStream)w.get();
				if(s==stream || s==null)
					openStreams.removeElementAt(i);
			}
			catch(Exception e)
			{
			}
		}
	}

	void writeBoolean(boolean b) throws AcptException
	{
		writeInt8((byte)(b?1:0));
	}

	void writeInt8(byte i) throws AcptException
	{
		// Past capacity only bufferEnd advances, so the same pass measures the size
		// makeStreamSpaceFor must allocate.
		if(bufferEnd<buffer.length)
                  buffer[bufferEnd]=i;
		bufferEnd++;
	}

	void writeInt16(short i) throws AcptException
	{
		if (bufferEnd+2<=buffer.length)
			BufferUtil.deposit2(buffer, i, bufferEnd, false);
		bufferEnd+=2;
	}

	void writeInt32(int i) throws AcptException
	{
            if (bufferEnd+4<=buffer.length)
		BufferUtil.deposit4(buffer, i, bufferEnd, false);
	    bufferEnd+=4;
	}

	void writeInt64(long l) throws AcptException
	{
		if (bufferEnd+8<=buffer.length)
			BufferUtil.deposit8(buffer, l, bufferEnd, false);
		bufferEnd+=8;
	}

	void writeFloat32(float f) throws AcptException
	{
                writeInt32(Float.floatToIntBits(f));
	}

	void writeFloat64(double d) throws AcptException
	{
		writeInt64(Double.doubleToLongBits(d));
	}

	void writeString(String s) throws AcptException
	{
		// Each char takes two bytes, followed by a 16-bit zero terminator. For example, "Hello"
		// needs 10 + 2 = 12 bytes.
		int nbytes=s.length()*2;
		if (bufferEnd+nbytes<=buffer.length)
			BufferUtil.depositString(buffer, s, bufferEnd, false);
		bufferEnd+=nbytes;
		writeInt16((short)0);
	}

	private void writeDirect(int n) throws IOException
	{
            // Each word goes directly to the underlying stream and bypasses the block buffer.
            stream.write(BufferUtil.deposit4(new byte[4], n, 0, false));
	}
        private OutputStream stream;
        //The data for the as yet unwritten block; grown when a block
        //does not fit.
        private byte[] buffer=new byte[1000];
        //Length of data in buffer.
        private int bufferEnd=0;
        /**
         * Bit i set means id i + MAX_BUILTIN_TYPES has been defined to this stream's receiver.
         */
        private BitSet localUsed=new BitSet();
        /**
         * Ids freed while a writeObject is under way, which its clone of localUsed must not restore.
         */
        private BitSet freedLocal=new BitSet();
        private boolean sentIntro=false;
	//Maximum block size; 0 means no limit.
        private int limit=0;
	private static BitSet globalUsed = new BitSet();
	private static Vector openStreams=new Vector();
}
