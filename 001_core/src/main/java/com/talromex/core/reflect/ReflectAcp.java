/*
 * Serves reflective calls to public static Java methods for a Magik peer, either over a loopback
 * socket whose port is the first argument or, failing that, through the console constructor. Each
 * request is read with the union marshalling type and names a class, a method and its arguments.
 * process finds and invokes the method, coerceForMagik reduces the result to types the union can
 * carry, and loop writes back a two-element reply tagged 0 for a result or 1 for a stack trace.
 * The marshalling type is built in loop and kept in a static field that both reading and writing
 * use.
 */
package com.talromex.core.reflect;

import com.talromex.core.acp.AcptAcp;
import com.talromex.core.acpt.AbstractType;
import com.talromex.core.acpt.AcptException;
import com.talromex.core.acpt.AcptType;
import com.talromex.core.acpt.BuiltinType;
import com.talromex.core.acpt.ElDef;
import com.talromex.core.acpt.LongVectorType;
import com.talromex.core.acpt.UnionType;
import com.talromex.core.io.MagikBinaryInputStream;
import com.talromex.core.io.MagikBinaryOutputStream;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ReflectAcp extends AcptAcp
{
  /**
   * Set by loop before the first request and used both to decode requests and to encode replies.
   */
  private static AcptType atomicType;

  /***********************************************************************************************
   * Our main method when invoked...
   ***********************************************************************************************
   */

  public static void main(String [] args)
  {
    // With no arguments the socket branch is skipped and only the console constructor runs.
    if(args.length > 0)
    {
      if(args[0].equals("-v"))
      {
        System.out.println(getVersion());
        System.exit(0);
      }

      try
      {
        // A non-numeric first argument throws NumberFormatException here, which is printed below
        // before control falls through to console mode.
        int port = Integer.parseInt(args[0]);

        // Only peers on this machine can connect.
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        // Only one client is accepted. The socket constructor runs loop, which always ends the
        // process with System.exit, so the console branch is reached only if socket setup or
        // connect() throws.
        Socket client = server.accept();
        client.setTcpNoDelay(true);

        new ReflectAcp(client);
      }
      catch(Throwable t)
      {
        t.printStackTrace(System.err);
      }
    }

    try
    {
      new ReflectAcp();
    }
    catch(Throwable t)
    {
      t.printStackTrace(System.err);
    }
  }

  /**
   * Both protocol bounds are 0, so 0 is the only version in the range.
   */
  protected int getMaxProtocol()
  {
    return 0;
  }

  protected int getMinProtocol()
  {
    return 0;
  }

  protected String getProgramId()
  {
    return "JavaReflect";
  }

  /***********************************************************************************************
   * For obtaining the version of this code, taken from the ImplementationVersion of our package.
   ***********************************************************************************************
   */
  public static String getVersion()
  {
    String version = null;
    Package pkg = ReflectAcp.class.getPackage();
    // getPackage can return null, and getImplementationVersion returns null when the manifest has
    // no such attribute.
    if(pkg != null)
    {
      version = pkg.getImplementationVersion();
    }
    // If the version does not exist, use "Unknown" as a marker to that effect.
    return version != null ? version : "Unknown";
  }

  /***********************************************************************************************
   * For console...
   ***********************************************************************************************
   */

  private ReflectAcp()
  {
    loop();
  }

  /***********************************************************************************************
   * For socket...
   ***********************************************************************************************
   */

  private ReflectAcp(Socket socket) throws Exception
  {
    super(false);
    // Both streams wrap the accepted socket and are assigned before connect() and loop() run.
    input = new MagikBinaryInputStream(socket.getInputStream());
    output = new MagikBinaryOutputStream(socket.getOutputStream());
    connect();
    loop();
  }

  private void loop()
  {
    // Redirect standard output to standard error.
    System.setOut(System.err);

    try
    {
      atomicType = makeDataMarshallingType();

      while(true)
      {
        Object[] request = (Object[])getObject(atomicType);

        // A request with fewer than two elements cannot name both a class and a method, so it ends
        // the session and the process then exits with status 1.
        if(request.length < 2)
        {
          break;
        }

        try
        {
          Object response = process(request);

          // Coercion runs inside the try, so a failure here is also sent back as a tag-1 reply.
          response = coerceForMagik(response);
          putObject(atomicType, new Object[] { 0, response });
        }
        catch(Throwable t)
        {
          // Report the error locally, then send the stack trace back as the response.
          t.printStackTrace(System.err);

          StringWriter sw = new StringWriter();
          t.printStackTrace(new PrintWriter(sw,true));
          // Tag 1 tells the peer that the second element is stack trace text rather than a result.
          putObject(atomicType, new Object[] { 1, sw.toString() });
        }

        // Flushed after every reply so the peer is not left waiting on buffered output.
        flush();
      }
    }
    catch(Throwable t)
    {
      t.printStackTrace(System.err);
    }

    // Reached after a short request or after any failure while reading or writing, so the exit
    // status is 1 in both cases.
    System.exit(1);
  }

  /***********************************************************************************************
   * Process a single request.
   * @param vector The request: class name, method name, then the method arguments.
   ***********************************************************************************************
   */
  private Object process(Object[] vector) throws Throwable
  {
    // Example: {"com.talromex.core.reflect.ReflectAcp", "echo", x} looks up echo with one argument
    // and returns x.
    Class clazz = Class.forName((String)vector[0]);
    Method method = null;

    // Take the first public static declared method with the requested name and argument count.
    Method[] methods = clazz.getDeclaredMethods();

    // Only the name and parameter count are matched, not the parameter types. getDeclaredMethods
    // has no defined order, so among overloads of equal arity any one may be chosen, and inherited
    // methods are not searched.
    for(int i=0; i<methods.length; i++)
    {
      if(methods[i].getName().equals(vector[1]) &&
         methods[i].getParameterTypes().length == vector.length - 2 &&
         Modifier.isPublic(methods[i].getModifiers()) && Modifier.isStatic(methods[i].getModifiers()))
      {
        method = methods[i];
        break;
      }
    }

    if(method != null)
    {
      int modifiers = method.getModifiers();
      if(!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers))
      {
        method = null;
      }
    }

    if(method == null)
    {
      throw new NoSuchMethodException(vector[0] + ":" + vector[1]);
    }

    // Call it with no object and parameters from 2..n-1.
    Object[] args = new Object[vector.length - 2];
    for(int i=2; i<vector.length; i++)
    {
      args[i-2] = vector[i];
    }

    // invoke wraps an exception thrown by the target in InvocationTargetException, and arguments
    // that do not fit the parameter types cause IllegalArgumentException. Both reach loop's error
    // reply.
    return method.invoke(null,args);
  }

  /***********************************************************************************************
   * Converts a result into types the marshalling type can carry back to Magik.
   ***********************************************************************************************
   */
  private Object coerceForMagik(Object data)
  {
    if(data instanceof Short)
    {
      data = new Integer(((Short)data).intValue());
    }
    else if(data instanceof Byte)
    {
      data = new Integer(((Byte)data).intValue());
    }
    else if(data instanceof Long)
    {
      long lvalue = ((Long)data).longValue();
      // A Long that fits in 32 bits becomes an Integer, so 5L gives 5, while 1L<<40 becomes a
      // BigInteger.
      if(lvalue == (int)lvalue)
      {
        data = new Integer((int)lvalue);
      }
      else
      {
        data = BigInteger.valueOf(lvalue);
      }
    }
    else if(data instanceof BigDecimal)
    {
      BigDecimal bd = (BigDecimal)data;
      // A non-positive scale means there are no fractional digits. For example, 1.2E+3 (scale -2)
      // becomes BigInteger 1200, while 1.50 (scale 2) becomes Double 1.5.
      if(bd.scale() <= 0)
      {
        data = bd.toBigInteger();
      }
      else
      {
        data = new Double(bd.doubleValue());
      }
    }
    else if(data instanceof BigInteger)
    {
      BigInteger bvalue = (BigInteger)data;
      // bitLength excludes the sign bit, so values from -2^31 to 2^31-1 have a bitLength below 32
      // and fit in an int.
      if(bvalue.bitLength() < 32)
      {
        data = new Integer(bvalue.intValue());
      }
    }
    else if(new Object[] {}.getClass().isInstance(data))
    {
      // Any array of a reference type matches. Its elements are coerced recursively and replaced
      // in place, so the caller's array is modified.
      Object[] oarray = (Object[])data;

      for(int i = 0; i < oarray.length; i++)
      {
        oarray[i] = coerceForMagik(oarray[i]);
      }

      data = oarray;
    }
    else if(data instanceof Vector)
    {
      Vector vec = (Vector)data;
      for(int i = 0, n = vec.size(); i < n; i++)
      {
        vec.setElementAt(coerceForMagik(vec.elementAt(i)), i);
      }
      data = vec;
    }
    else if(data instanceof Map)
    {
      Map map = (Map)data;

      // Laid out as MagikMap expects, with index 0 null for no chained map and key/value pairs
      // after it, so a map of two entries yields five slots.
      Object[] vec = new Object[1 + 2*map.size()];
      vec[0] = null;
      int mn = 1;

      for(Iterator mi = map.entrySet().iterator(); mi.hasNext(); )
      {
        Map.Entry e = (Map.Entry)mi.next();
        vec[mn++] = coerceForMagik(e.getKey());
        vec[mn++] = coerceForMagik(e.getValue());
      }

      data = new MagikMap(vec);
    }

    return data;
  }

  /***********************************************************************************************
   * Returns an ACP type which is an abstract of a union of all the types an object can hold.
   ***********************************************************************************************
   */
  private static AcptType makeDataMarshallingType() throws AcptException
  {
    // The abstract type is referenced by the object-vector and MagikMap-vector members before it
    // is instantiated, which lets arrays and maps nest to any depth.
    AbstractType absType = new AbstractType();

    // This order sets the union tags assigned in makeUnionType, so INT32 is 1 and the MagikMap
    // vector is 14.
    AcptType[] basicTypes = {
      BuiltinType.INT32,
      BuiltinType.BIGINT,
      BuiltinType.LONG_STRING16,
      BuiltinType.FLOAT64,
      BuiltinType.DATE_TIME,
      BuiltinType.CALENDAR,
      BuiltinType.UNSET,
      BuiltinType.BOOL,
      new LongVectorType(BuiltinType.UINT8),
      new LongVectorType(BuiltinType.INT8),
      new LongVectorType(BuiltinType.FLOAT64),
      new LongVectorType(BuiltinType.INT64),
      new LongVectorType(absType,Object.class),
      new LongVectorType(MagikMap.class, "keysAndValues", absType, Object.class),
    };

    Vector elems = new Vector();
    for(int i=0; i<basicTypes.length; i++)
      elems.add(basicTypes[i]);

    AcptType cu = makeUnionType(elems);
    return absType.instantiate(cu);
  }

  /***********************************************************************************************
   * Builds a union type of the given element types, numbered from 1.
   ***********************************************************************************************
   */
  private static AcptType makeUnionType(Vector elems) throws AcptException
  {
    int n = elems.size();
    ElDef[] defs = new ElDef[n];
    for(int i=0; i<n; i++)
    {
      // Tags start at 1, so the element at index i gets tag i+1.
      defs[i] = new ElDef(i + 1, (AcptType)elems.elementAt(i));
    }

    return new UnionType(defs);
  }

  /***********************************************************************************************
   * Return the argument.
   ***********************************************************************************************
   */

  public static Object echo(Object input)
  {
    // The argument comes back unchanged, so a call carries one value through marshalling and
    // coercion in both directions.
    return input;
  }
}
