package com.talromex.core.acp;

import com.talromex.core.acpt.AcptException;
import com.talromex.core.acpt.AcptInputStream;
import com.talromex.core.acpt.AcptOutputStream;
import com.talromex.core.acpt.AcptType;
import com.talromex.core.acpt.BuiltinType;
import com.talromex.core.io.MagikBinaryInputStream;
import com.talromex.core.io.MagikBinaryOutputStream;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;

/**
 * An ACP channel to a Magik session: ACPT values in both directions over a pair of streams.
 * connect() first agrees a protocol with the peer: each side sends its program id and the range
 * of protocols it speaks (LONG_STRING16, INT32, INT32), reads the other's, and both take the
 * highest protocol in the overlap; with no overlap the connection is refused.
 */
public class AcptAcp
{
  protected MagikBinaryInputStream input;
  protected MagikBinaryOutputStream output;

  private AcptInputStream acptInput;
  private AcptOutputStream acptOutput;
  private boolean autoFlush = true;

  /**
   * Console mode: the channel is the process's standard input and output, then connects.
   */
  public AcptAcp()
  {
    this(true);
  }

  /**
   * @param autoStart true for console mode; false when the subclass supplies the channels.
   */
  public AcptAcp(boolean autoStart)
  {
    if(autoStart)
    {
      // The real standard output, kept even after System.out is redirected.
      resetChannels(System.in, new FileOutputStream(FileDescriptor.out));
      try
      {
        connect();
      }
      catch(Exception e)
      {
        throw new IllegalStateException(e);
      }
    }
  }

  protected int getMinProtocol()
  {
    return 0;
  }

  protected int getMaxProtocol()
  {
    return 0;
  }

  protected String getProgramId()
  {
    return getClass().getName();
  }

  /**
   * Sets up the ACPT streams on the channels, then agrees a protocol with the peer.
   * @return the protocol agreed
   */
  public int connect() throws AcptException, IOException
  {
    initInstance();
    putObject(BuiltinType.LONG_STRING16, getProgramId());
    putObject(BuiltinType.INT32, getMinProtocol());
    putObject(BuiltinType.INT32, getMaxProtocol());
    flush();
    String peer = (String)getObject(BuiltinType.LONG_STRING16);
    int min = Math.max(getMinProtocol(), (Integer)getObject(BuiltinType.INT32));
    int max = Math.min(getMaxProtocol(), (Integer)getObject(BuiltinType.INT32));
    if(min > max)
    {
      throw new ProtocolException(getProgramId() + " speaks protocols " + getMinProtocol() + ".."
                                  + getMaxProtocol() + ", which " + peer + " does not");
    }
    return max;
  }

  public void resetChannels(InputStream in, OutputStream out)
  {
    input = new MagikBinaryInputStream(in);
    output = new MagikBinaryOutputStream(out);
  }

  /**
   * Starts fresh ACPT streams on the current channels.
   */
  public void initInstance()
  {
    acptInput = new AcptInputStream(input);
    acptOutput = new AcptOutputStream(output);
  }

  public void setAutoFlush(boolean autoFlush)
  {
    this.autoFlush = autoFlush;
  }

  public Object getObject(AcptType type) throws AcptException
  {
    return acptInput.readObject(type);
  }

  public void putObject(AcptType type, Object object) throws AcptException
  {
    acptOutput.writeObject(type, object);
    if(autoFlush)
    {
      flush();
    }
  }

  public void flush() throws AcptException
  {
    acptOutput.flush();
  }
}
