package com.talromex.core.io;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Buffered binary output to a Magik session (big-endian); data goes out on flush.
 */
public class MagikBinaryOutputStream extends DataOutputStream
{
  public MagikBinaryOutputStream(OutputStream out)
  {
    super(new BufferedOutputStream(out));
  }
}
