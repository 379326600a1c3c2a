/*
 * Builds checked exceptions whose message comes from a table of templates indexed by a numeric
 * code, with each # placeholder filled from the constructor arguments. An exception can carry a
 * singly linked chain of further exceptions that add context: each via overload builds a new one,
 * appends it to the tail, and rethrows the first exception. printStackTrace prints the normal
 * trace and then one "Via:" line per link. Callers can read back the code, each argument and the
 * next link.
 */
package com.talromex.core.acpt;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Exception used by acpt layer
 */
public class AcptException extends java.lang.Exception {
  private int code = 0;
  private Object[] args = new Object[0];
  /**
   * Next link in the context chain. Null ends the chain, and only chain_and_throw appends to it.
   */
  private AcptException via_path;

  AcptException(int code, Object[] args) {
    // The message text is built once here from the code's template and the arguments, before the
    // fields are assigned.
    super(format(code, args));
    this.code = code;
    this.args = args;
  }

  AcptException(int code) {
    this(code, new Object[0]);
  }

  AcptException(int code, Object arg1) {
    this(code, new Object[] { arg1 });
  }

  AcptException(int code, int arg1) {
    // int arguments are boxed so that format prints them in decimal, like any other argument.
    this(code, new Object[] { new Integer(arg1) });
  }

  AcptException(int code, Object arg1, Object arg2) {
    this(code, new Object[] { arg1, arg2 });
  }

  AcptException(int code, int arg1, int arg2) {
    this(code, new Object[] { new Integer(arg1), new Integer(arg2)});
  }

  AcptException(int code, Object arg1, Object arg2, Object arg3) {
    this(code, new Object[] { arg1, arg2, arg3 });
  }

  /**
   * Each via overload appends a context exception to this chain and rethrows this same exception,
   * not the new one, so the first failure stays outermost.
   */
  void via(int code) throws AcptException {
    chain_and_throw(new AcptException(code));
  }
  void via(int code, Object arg1) throws AcptException {
    chain_and_throw(new AcptException(code, arg1));
  }
  void via(int code, int arg1) throws AcptException {
    chain_and_throw(new AcptException(code, arg1));
  }
  void via(int code, Object arg1, Object arg2) throws AcptException {
    chain_and_throw(new AcptException(code, arg1, arg2));
  }
  void via(int code, int arg1, int arg2) throws AcptException {
    chain_and_throw(new AcptException(code, arg1, arg2));
  }

  private static String format(int code, Object[] args) {
    // code must be 0 to 99 because it indexes the 100-slot table. A code with no entry, such as
    // TYPE_IS_ABSTRACT, gives "Unidentified AcptException 53".
    String msg = messages[code];
    String result = "";
    if (msg == null)
      return "Unidentified AcptException " + code;
    int i = 0;

    result = "AcptException " + code + ": ";
    // Because delimiters are returned as tokens, each # comes back on its own and placeholders are
    // filled left to right in argument order. Extra placeholders print ? and extra arguments are
    // ignored. For example, LENGTH_MISMATCH with 3 and 5 gives "AcptException 44: Length mismatch:
    // wanted length 3 got length 5".
    StringTokenizer st = new StringTokenizer(msg, "#", true);

    while (st.hasMoreTokens()) {
      String s = st.nextToken();
      if (s.equals("#")) {
        if (i < args.length) result += args[i++];
        else result += "?";
      }
      else result += s;
    }
    return result;
  }

  private void chain_and_throw(AcptException via) throws AcptException {
    AcptException e;

    e = this;
    // Walking to the tail keeps the links in the order of the via calls.
    while (e.via_path != null)
      e = e.via_path;
    e.via_path = via;
    // Always throws, so callers of via never continue past the call.
    throw this;
  }

  public void printStackTrace() {
    printStackTrace(System.err);
  }

  public void printStackTrace(PrintStream s) {
    AcptException e;

    super.printStackTrace(s);
    // After the ordinary trace, each chained exception is printed by its toString, one line per
    // link, in chain order.
    e = via_path;
    while (e != null) {
      s.println("Via: " + e.toString());
      e = e.via_path;
    }
  }

  public void printStackTrace(PrintWriter s) {
    AcptException e;

    // Same chain walk as the PrintStream version, so both outputs list the links identically.
    super.printStackTrace(s);
    e = via_path;
    while (e != null) {
      s.println("Via: " + e.toString());
      e = e.via_path;
    }
  }

  /**
   * Get the next exception in the chain
   */
  public AcptException via() {
    // Returns only the first link. Follow via() on each result to reach later links.
    return via_path;
  }
  /**
   * Get exception code
   */
  public int getCode() {
    return code;
  }
  /**
   * Get array element of constructor arguments
   * @param n Index to element
   */
  public Object getValue(int n) {
    // An out-of-range index gives null instead of throwing, so a null result can also mean there
    // is no such argument.
    if (n < 0 || n >= args.length) return null;
    return args[n];
  }

  /**
   * These codes index the messages table below. The numbering has gaps, and every code must stay
   * under 100.
   */
  public static final int BAD_DISCRIM = 1;
  public static final int BAD_INTRO = 4;
  public static final int BAD_LENGTH = 5;
  public static final int BAD_PROTOCOL = 6;
  public static final int LENGTH_TOO_LONG = 12;
  public static final int NO_MORE_TYPES = 14;
  public static final int NO_SUCH_TYPE = 15;
  public static final int NULL_ADDR = 16;
  public static final int NULL_TYPE = 17;
  public static final int STRING_TOO_LONG = 21;
  public static final int VECTOR_SENT = 24;
  public static final int BAD_BOUNDED_STRING = 25;
  public static final int SCALAR_SENT = 26;
  public static final int STREAM_WRITE_FAILED = 27;
  public static final int STREAM_EXHAUSTED = 28;
  public static final int STREAM_MANGLED = 31;
  public static final int UNSUPPORTED_TYPE = 32;
  public static final int MAX_BUFSIZ_EXCEEDED = 43;
  public static final int LENGTH_MISMATCH = 44;
  public static final int NFIELDS_MISMATCH = 45;
  public static final int FLAVOUR_MISMATCH = 46;
  public static final int FIELD_FLAGS_MISMATCH = 47;
  public static final int DISCRIM_MISMATCH = 48;
  public static final int SCALAR_TYPE_MISMATCH = 49;
  public static final int TYPE_IS_ABSTRACT = 53;
  public static final int RECURSIVE_MISMATCH = 54;

  /**
   * The ES_ templates start with "Via" and name the vector type, struct field or union arm that a
   * nested failure came through, which suits them for chain links.
   */
  public static final int ES_VECTOR_ELEMENT = 70;
  public static final int ES_FIELD = 71;
  public static final int ES_ARM = 72;

  /**
   * Codes from 81 on have templates that end in a Java exception placeholder, so callers pass the
   * underlying exception as the last argument.
   */
  public static final int CANT_INSTANTIATE = 81;
  public static final int NO_SUCH_FIELD = 82;
  public static final int CANT_ACCESS_FIELD = 83;
  public static final int NO_SUCH_CONSTRUCTOR = 84;
  public static final int NO_SUCH_METHOD = 85;
  public static final int CLASS_MISMATCH = 86;
  public static final int BAD_UNION_TYPE = 87;
  public static final int CANT_ACCESS_ELEMENT = 88;


  /**
   * Slots left unfilled stay null, and format reports them as unidentified codes.
   */
  private static final String[] messages = new String[100];
  static {
    messages[NULL_TYPE] = "Class must not be null";
    messages[NULL_ADDR] = "Value is null where null value not allowed";
    messages[NO_SUCH_TYPE] = "Type has been closed";

    messages[NO_SUCH_FIELD] = "Field # not found in class #: Java exception #";
    messages[CANT_INSTANTIATE] = "Unable to instantiate #: Java exception #";
    messages[SCALAR_TYPE_MISMATCH] = "Type mismatch: wanted type # got type #";
    messages[BAD_BOUNDED_STRING] = "Bad character type for Bounded String";
    messages[LENGTH_MISMATCH] = "Length mismatch: wanted length # got length #";
    messages[FLAVOUR_MISMATCH] = "Flavour mismatch: wanted flavour # got flavour #";
    messages[STRING_TOO_LONG] = "String too long: max # got #";
    messages[UNSUPPORTED_TYPE] = "Unsupported builtin type (code #)";
    messages[BAD_LENGTH] = "Fixed vector length wrong: wanted length # got length #";
    messages[ES_VECTOR_ELEMENT] = "Via Vector Type #";
    messages[CANT_ACCESS_FIELD] = "Unable to access field # in #: Java exception #";
    messages[STREAM_MANGLED] = "Stream mangled";
    messages[STREAM_EXHAUSTED] = "Stream exhausted";
    messages[BAD_INTRO] = "Not an Acpt stream";
    messages[BAD_PROTOCOL] = "Bad protocol";
    messages[LENGTH_TOO_LONG] = "Length too long for short vector: length #";
    messages[NO_SUCH_CONSTRUCTOR] = "Class # doesn't have constructor (#): Java exception #";
    messages[NO_SUCH_METHOD] = "Class # doesn't respond to method #(): Java exception #";
    messages[NFIELDS_MISMATCH] = "NFields mismatch: wanted nfields # got nfields #";
    messages[FIELD_FLAGS_MISMATCH] = "Field flags mismatch for field #: wanted nullable # got nullable #";
    messages[ES_FIELD] = "Via Field # in struct type #";
    messages[CLASS_MISMATCH] = "Class mismatch on write: value # did not match type #: Java exception #";
    messages[SCALAR_SENT] = "Scalar sent when vector expected";
    messages[VECTOR_SENT] = "Vector sent when scalar expected";
    messages[DISCRIM_MISMATCH] = "Discriminator mismatch, arm # wanted value # got value #";
    messages[ES_ARM] = "Via Union arm #";
    messages[BAD_DISCRIM] = "Discriminator # not matched during read";
    messages[BAD_UNION_TYPE] = "Class # does not match any arm of union type";
    messages[NO_MORE_TYPES] = "Too many types - cannot have more than 65535";
    messages[STREAM_WRITE_FAILED] = "Couldn't write to stream: Java exception #";
    messages[MAX_BUFSIZ_EXCEEDED] = "Output buffer size exceeds set limit";
    messages[CANT_ACCESS_ELEMENT] = "Can't access element # in object #: Java exception #";
    messages[RECURSIVE_MISMATCH] = "Recursive type definition mismatch between # and #";
    }
}
