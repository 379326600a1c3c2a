package com.talromex.stubs.magik;

import com.talromex.core.acp.AcptAcp;
import com.talromex.core.acpt.AcptType;
import com.talromex.core.reflect.MagikMap;
import com.talromex.core.reflect.ReflectAcp;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Magik GIS session (a host program that cannot run here): the side that drives
 * the Java programs over ACP.
 * <p>
 * {@code MagikSide reflect [--port N] CLASS METHOD [ARGS...] [-- CLASS METHOD ARGS...]} starts
 * ReflectAcp as a child process over its standard input and output (or, with --port, connects to
 * a ReflectAcp listening on that port of this machine), agrees the protocol as AcptAcp.connect()
 * does, sends each call in ReflectAcp's union type and prints each answer. An argument that is a
 * whole number is sent as an Integer, a decimal as a Double, {@code [a,b]} as a list,
 * {@code {k=v,...}} as a map, anything else as a String.
 * <p>
 * {@code MagikSide server PORT} is a Magik server for serf's MagikConnector: see {@link MagikServer}.
 */
public class MagikSide extends AcptAcp
{
  private MagikSide()
  {
    super(false);
  }

  protected String getProgramId()
  {
    return "MagikSide";
  }

  public static void main(String[] args) throws Exception
  {
    String mode = args.length > 0 ? args[0] : "";
    switch(mode)
    {
      case "reflect":
        System.exit(reflect(Arrays.copyOfRange(args, 1, args.length)));
        break;
      case "server":
        MagikServer.serve(Integer.parseInt(args[1]));
        break;
      default:
        System.err.println("usage: MagikSide reflect [--port N] CLASS METHOD [ARGS...] [-- CLASS METHOD ARGS...]\n"
                           + "       MagikSide server PORT");
        System.exit(2);
    }
  }

  /**
   * Drives ReflectAcp with the calls on the command line; answers 0, or 1 if a call failed.
   */
  static int reflect(String[] args) throws Exception
  {
    int first = 0;
    MagikSide magik = new MagikSide();
    Process child = null;
    if(args.length > 1 && args[0].equals("--port"))
    {
      Socket socket = connect(Integer.parseInt(args[1]));
      magik.resetChannels(socket.getInputStream(), socket.getOutputStream());
      first = 2;
    }
    else
    {
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ReflectAcp.class.getName())
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
      magik.resetChannels(child.getInputStream(), child.getOutputStream());
    }
    magik.connect();

    // ReflectAcp's own union type, as the Magik side defines it too.
    Method make = ReflectAcp.class.getDeclaredMethod("makeDataMarshallingType");
    make.setAccessible(true);
    AcptType type = (AcptType)make.invoke(null);

    int status = 0;
    List<Object> call = new ArrayList<Object>();
    for(int i = first; i <= args.length; i++)
    {
      if(i < args.length && !args[i].equals("--"))
      {
        call.add(call.size() < 2 ? args[i] : parse(args[i]));
        continue;
      }
      magik.putObject(type, call.toArray());
      Object[] answer = (Object[])magik.getObject(type);
      System.out.println(call.get(0) + " " + call.get(1) + (answer[0].equals(0) ? " => " + format(answer[1]) : " failed:\n" + answer[1]));
      status |= answer[0].equals(0) ? 0 : 1;
      call.clear();
    }

    // A request of fewer than two elements ends ReflectAcp.
    magik.putObject(type, new Object[0]);
    if(child != null)
    {
      child.waitFor(10, TimeUnit.SECONDS);
    }
    return status;
  }

  /**
   * Connects to the port on this machine, waiting up to ten seconds for it to listen.
   */
  private static Socket connect(int port) throws Exception
  {
    for(int tries = 0; ; tries++)
    {
      try
      {
        Socket socket = new Socket("localhost", port);
        socket.setTcpNoDelay(true);
        return socket;
      }
      catch(ConnectException e)
      {
        if(tries == 100)
        {
          throw e;
        }
        Thread.sleep(100);
      }
    }
  }

  /**
   * An Integer, a Double, [list], {map} or a String.
   */
  static Object parse(String arg)
  {
    if(arg.matches("-?\\d+"))
    {
      return Integer.valueOf(arg);
    }
    if(arg.matches("-?\\d*\\.\\d+([eE]-?\\d+)?"))
    {
      return Double.valueOf(arg);
    }
    boolean list = arg.startsWith("[") && arg.endsWith("]");
    if(!list && !(arg.startsWith("{") && arg.endsWith("}")))
    {
      return arg;
    }
    String body = arg.substring(1, arg.length() - 1);
    List<Object> items = new ArrayList<Object>();
    if(!list)
    {
      items.add(null); // no chained map
    }
    int depth = 0, start = 0;
    for(int i = 0; i <= body.length() && !body.isEmpty(); i++)
    {
      char c = i < body.length() ? body.charAt(i) : ',';
      depth += (c == '[' || c == '{') ? 1 : (c == ']' || c == '}') ? -1 : 0;
      if(depth == 0 && (c == ',' || (!list && c == '=')))
      {
        items.add(parse(body.substring(start, i)));
        start = i + 1;
      }
    }
    return list ? items.toArray() : new MagikMap(items.toArray());
  }

  /**
   * A readable answer: strings quoted, lists in [], maps in {}.
   */
  static String format(Object value)
  {
    if(value instanceof String)
    {
      return "\"" + value + "\"";
    }
    if(value instanceof Object[])
    {
      StringBuilder sb = new StringBuilder("[");
      for(Object o : (Object[])value)
      {
        sb.append(sb.length() > 1 ? ", " : "").append(format(o));
      }
      return sb.append("]").toString();
    }
    if(value instanceof Map)
    {
      StringBuilder sb = new StringBuilder("{");
      for(Iterator i = ((Map)value).entrySet().iterator(); i.hasNext(); )
      {
        Map.Entry e = (Map.Entry)i.next();
        sb.append(sb.length() > 1 ? ", " : "").append(format(e.getKey())).append("=").append(format(e.getValue()));
      }
      return sb.append("}").toString();
    }
    return String.valueOf(value);
  }
}
