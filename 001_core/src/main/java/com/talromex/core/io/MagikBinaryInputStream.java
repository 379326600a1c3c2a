package com.talromex.core.io;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Buffered binary input from a Magik session (big-endian, as the ACPT stream sends it).
 */
public class MagikBinaryInputStream extends DataInputStream
{
  public MagikBinaryInputStream(InputStream in)
  {
    super(new BufferedInputStream(in));
  }
}
