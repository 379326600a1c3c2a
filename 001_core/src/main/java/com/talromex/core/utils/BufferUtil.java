/*
 * Reads and writes 2, 4 and 8 byte integers and UTF-16 strings at given offsets in a byte array.
 * Two private loops, extract and deposit, do all the work, and the typed methods only fix the size
 * and narrow the result.
 */
package com.talromex.core.utils;

/**
 * Byte-order helpers for the ACPT streams. Unswapped order is big-endian (network order); swap
 * selects little-endian. Strings are UTF-16 units, without a terminator.
 */
public final class BufferUtil
{
  private BufferUtil()
  {
  }

  public static short extract2(byte[] buf, int off, boolean swap)
  {
    // The narrowing cast keeps the low 16 bits, so a stored 0xFFFE comes back as -2.
    return (short)extract(buf, off, 2, swap);
  }

  public static int extract4(byte[] buf, int off, boolean swap)
  {
    return (int)extract(buf, off, 4, swap);
  }

  public static long extract8(byte[] buf, int off, boolean swap)
  {
    return extract(buf, off, 8, swap);
  }

  /**
   * Reads 2 * nChars bytes from off, and the buffer must hold them; nChars of zero gives an empty
   * string.
   */
  public static String extractString(byte[] buf, int off, int nChars, boolean swap)
  {
    char[] chars = new char[nChars];
    for(int i = 0; i < nChars; i++)
    {
      chars[i] = (char)extract2(buf, off + 2*i, swap);
    }
    return new String(chars);
  }

  public static byte[] deposit2(byte[] buf, short value, int off, boolean swap)
  {
    return deposit(buf, value, off, 2, swap);
  }

  public static byte[] deposit4(byte[] buf, int value, int off, boolean swap)
  {
    return deposit(buf, value, off, 4, swap);
  }

  public static byte[] deposit8(byte[] buf, long value, int off, boolean swap)
  {
    return deposit(buf, value, off, 8, swap);
  }

  /**
   * Writes 2 * length bytes and no length or terminator, and the caller must have made room;
   * returns the same buffer.
   */
  public static byte[] depositString(byte[] buf, String s, int off, boolean swap)
  {
    for(int i = 0, n = s.length(); i < n; i++)
    {
      deposit2(buf, (short)s.charAt(i), off + 2*i, swap);
    }
    return buf;
  }

  private static long extract(byte[] buf, int off, int size, boolean swap)
  {
    long value = 0;
    for(int i = 0; i < size; i++)
    {
      // The & 0xff stops a negative byte from sign-extending over the bits already gathered.
      // Example: bytes 0x12 0x34 give 0x1234 unswapped and 0x3412 swapped.
      value = (value << 8) | (buf[off + (swap ? size - 1 - i : i)] & 0xff);
    }
    return value;
  }

  private static byte[] deposit(byte[] buf, long value, int off, int size, boolean swap)
  {
    for(int i = size - 1; i >= 0; i--)
    {
      // Goes from the last position down, storing the low byte each time. Example: 0x1234 in size
      // 2 unswapped puts 0x34 at off+1 and 0x12 at off.
      buf[off + (swap ? size - 1 - i : i)] = (byte)value;
      value >>>= 8;
    }
    return buf;
  }
}
