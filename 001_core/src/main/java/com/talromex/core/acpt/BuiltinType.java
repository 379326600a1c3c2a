/*
 * Defines the fixed wire types (integers, floats, characters, booleans, times, counted strings,
 * big integers and an unset marker) and reads and writes their values on AcptInputStream and
 * AcptOutputStream. Geometry composites are built from them by make() out of other AcptType kinds.
 * Every constructor and make() stores its result in the static Types table at its id, and
 * typeForId looks types up there. read and write switch on id for single values; readVector and
 * writeVector use primitive arrays when no target class is given and otherwise defer to AcptType.
 * Static fields initialize in textual order, so Types must exist before any constant and each
 * composite must come after the types it is built from.
 */
package com.talromex.core.acpt;

import com.talromex.core.geometry.basic.Circle;
import com.talromex.core.geometry.basic.Coordinate;
import com.talromex.core.geometry.basic.Coordinate2h;
import com.talromex.core.geometry.basic.Coordinate3d;
import com.talromex.core.geometry.basic.CpArc;
import com.talromex.core.geometry.basic.Sector;
import com.talromex.core.geometry.basic.SectorH;
import com.talromex.core.geometry.basic.SectorRope;
import com.talromex.core.geometry.basic.SectorZ;
import com.talromex.core.geometry.basic.SimpleSector;
import com.talromex.core.geometry.basic.TanArc;

import java.math.BigInteger;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builtin-type objects, singly instantiated, and "cached".
 */
public final class BuiltinType extends AcptType {
  /**
   * Returns the primitive array class recorded by the five-argument constructor (for example
   * short[] for UINT8 or double[] for FLOAT64), so vectors of these types map to primitive arrays;
   * types built without one fall back to the AcptType rule.
   */
  @Override
  Class getVectorClass() {
    if (vectorClass != null) {
      return vectorClass;
    } else {
      return super.getVectorClass();
    }
  }

  /**
   * A type with a primitive array class gives null here, so its elements are not placed in an
   * array of the boxed class. Other builtins, such as the string and time types, report their type
   * class.
   */
  @Override
  Class getClassAsElementOfArray() {
    if (vectorClass != null) {
      return null;
    } else {
      return super.getTypeClass();
    }
  }

  /**
   * The name gets the "BuiltinType." prefix, and the instance is stored in Types at its id. A
   * later instance with the same id replaces the earlier one in that cell.
   */
  BuiltinType(String name, int id, Class tC) {
    super(id, tC);
    this.name = "BuiltinType." + name;
    Types[id] = this;
  }

  /**
   * vC is an empty array used only for its runtime class, which becomes vectorClass; cN is kept as
   * primitiveClassName. Registration in Types works as in the three-argument constructor.
   */
  BuiltinType(String name, int id, Class tC, Object vC, String cN) {
    super(id, tC);
    vectorClass = vC.getClass();
    this.name = "BuiltinType." + name;
    primitiveClassName = cN;
    Types[id] = this;
  }

  /**
   * Builds a composite type for one of the geometry or id codes and registers it as the other
   * constructors do. Any other id, or an AcptException from a constructor, gives null without
   * registering anything, and the public constant assigned from it is then null. It reads other
   * static constants, so it only works for a type whose building blocks have already been
   * initialized.
   */
  private static AcptType make(String name, int id) {
    int[] sectors;
    AcptType[] sectorTypes;
    AcptType result;
    try {
      switch (id) {
        case X_COORD :
          // A coordinate is a struct made from a vector of two FLOAT64 values; the 3D and 2h
          // variants below use three.
          result = new StructFromVecType(Coordinate.class, FLOAT64, 2);
          break;
        case X_CIRCLE :
          result = new LongVectorType(Circle.class, "coords", COORD);
          break;
        case X_CP_ARC :
          result = new LongVectorType(CpArc.class, "coords", COORD2H);
          break;
        case X_TAN_ARC :
          result = new LongVectorType(TanArc.class, "coords", COORD2H);
          break;
        case X_COORD3D :
          result = new StructFromVecType(Coordinate3d.class, FLOAT64, 3);
          break;
        case X_COORD2H :
          result = new StructFromVecType(Coordinate2h.class, FLOAT64, 3);
          break;
        case X_SIMPLE_SECTOR :
          result = new LongVectorType(SimpleSector.class, "coords", COORD);
          break;
        case X_SECTOR_H :
          result = new LongVectorType(SectorH.class, "coords", COORD2H);
          break;
        case X_SECTOR_Z :
          result = new LongVectorType(SectorZ.class, "coords", COORD3D);
          break;
        case X_SECTOR :
          /*
           * setup the sector discriminants, in the same order as the sector types below
           */
          sectors = new int[]{8, 8 + 128, 13, 13 + 2048, 13 + 1024, 13 + 2048 + 1024};
          /*
           * setup the sector types <SIMPLE_SECTOR, SECTOR_Z, SECTOR_H, CIRCLE, TAN_ARC, CP_ARC>
           */
          sectorTypes = new AcptType[]{SIMPLE_SECTOR, SECTOR_Z, SECTOR_H, CIRCLE, TAN_ARC, CP_ARC};
          // The two arrays are parallel: sectors[i] is the discriminant that selects
          // sectorTypes[i], so 8 picks SIMPLE_SECTOR and 8 + 128 = 136 picks SECTOR_Z. Reordering
          // one array without the other would map discriminants to the wrong types.
          result = new UnionType(sectors, sectorTypes);
          break;
        case X_SECTOR_ROPE :
          // A rope is a long vector of SECTOR union values, with Sector.class passed as its
          // element class.
          result = new LongVectorType(SectorRope.class, "sectors", SECTOR, Sector.class);
          break;
        case X_GIS_ID :
          // GIS_ID is a fixed vector of exactly three UINT32 values.
          result = new FixedVectorType(UINT32, 3);
          break;
        default :
          return null;
      }
    } catch (AcptException ae) {
      // Returning here skips the registration below, so Types keeps whatever was in that cell.
      return null; // Shouldn't happen.
    }
    // Only successfully built composites reach this point. They get the builtin id, the same name
    // prefix as constructed builtins, and a Types entry.
    result.setBuiltinId(id);
    result.name = "BuiltinType." + name;
    Types[id] = result;

    return result;
  }

  @Override
  public boolean isVString() {
    // True for exactly the six string ids, because getFlags is nonzero only for them.
    return (getFlags() != 0);
  }

  @Override
  public boolean isString() {
    return isVString();
  }

  @Override
  public AcptType getElementType() {
    switch (id) {
      case X_LONG_STRING16 :
      case X_SHORT_STRING16 :
        return CHAR16;
      case X_LONG_STRING8 :
      case X_SHORT_STRING8 :
        return CHAR8;
      case X_SHORT_STRING8_TO_16 :
      case X_LONG_STRING8_TO_16 :
        return CHAR8_TO_16;
      default :
        return null;
    }
  }

  /**
   * Builtins hold no resources to release.
   */
  @Override
  public void close() {
  }

  /**
   * Adds nothing to localUsed or refs.
   */
  @Override
  void referenced(BitSet localUsed, Vector refs) throws AcptException {
  }

  /**
   * Always reports the type as defined, so no definition step is needed for a builtin.
   */
  @Override
  boolean definedToReceiver(BitSet arrayUsed) throws AcptException {
    return true;
  }

  @Override
  void compatible(AcptType you, Hashtable hereBefore) throws AcptException {
    // Two builtins with the same id are compatible at once, so DATE and CALENDAR, which share
    // X_DATE, pass here. Any other pair goes to the AcptType check.
    if (you instanceof BuiltinType && getId() == you.getId()) {
      return;
    }
    super.compatible(you, hereBefore);
  }

  @Override
  int getFlags() {
    // Short strings give 10, long strings give 14, and all other ids give 0. isVString relies on
    // only the string ids being nonzero.
    switch (id) {
      case X_SHORT_STRING8_TO_16 :
      case X_SHORT_STRING16 :
      case X_SHORT_STRING8 :
        return 10;

      case X_LONG_STRING8_TO_16 :
      case X_LONG_STRING16 :
      case X_LONG_STRING8 :
        return 14;

      default :
        return 0;
    }
  }

  @Override
  int getDetail() {
    // Each detail value is the id of the char type that getElementType returns. readString and
    // writeString switch on these same ids.
    switch (id) {
      case X_SHORT_STRING8_TO_16 :
      case X_LONG_STRING8_TO_16 :
        return X_CHAR8_TO_16;

      case X_SHORT_STRING16 :
      case X_LONG_STRING16 :
        return X_CHAR16;

      case X_SHORT_STRING8 :
      case X_LONG_STRING8 :
        return X_CHAR8;

      default :
        return 0;
    }
  }

  @Override
  Object read(AcptInputStream stream) throws AcptException {
    Calendar targetCalendar;
    Date targetDate;
    switch (id) {
      case X_BOOL :
        return (new Boolean(stream.readBoolean()));
      case X_CHAR8 :
      case X_CHAR8_TO_16 :
        // The unsigned byte becomes a char with the same code value, 0 to 255.
        return (new Character((char) stream.readUInt8()));
      case X_CHAR16 :
        return (new Character((char) stream.readUInt16()));
      case X_DATE_TIME :
        // The wire holds whole days, then milliseconds into the day. MILLISECONDS_PER_DAY is a
        // long, so the product is computed in long and does not overflow int. For example, days 1
        // and ms 500 give 86400500 ms after 1970.
        targetDate = new Date(stream.readInt32() * MILLISECONDS_PER_DAY + stream.readInt32());
        // DATE_TIME and CALENDAR_DATE_TIME share this id; the type class decides whether a
        // Calendar or a Date comes back.
        if (getTypeClass() == Calendar.class) {
          targetCalendar = Calendar.getInstance();
          targetCalendar.setTime(targetDate);
          return targetCalendar;
        }
        return targetDate;
      case X_DATE :
        // Only whole days are stored, so the result is midnight UTC of that day.
        targetDate = new Date(stream.readInt32() * MILLISECONDS_PER_DAY);
        if (getTypeClass() == Calendar.class) {
          targetCalendar = Calendar.getInstance();
          targetCalendar.setTime(targetDate);
          return targetCalendar;
        }
        return targetDate;
      case X_SIMPLE_TIME :
        // The cast to long before multiplying by 1000 keeps second counts beyond about 24 days
        // from overflowing int.
        targetDate = new Date((long) stream.readInt32() * 1000);
        if (getTypeClass() == Calendar.class) {
          targetCalendar = Calendar.getInstance();
          targetCalendar.setTime(targetDate);
          return targetCalendar;
        }
        return targetDate;
      case X_DOUBLE_AS_INT :
        // The wire holds an int32, which is widened to a Double.
        return (new Double(stream.readInt32()));
      case X_EMPTY_VECTOR :
        return (new Object[0]);
      case X_FLOAT32 :
        return (new Float(stream.readFloat32()));
      case X_FLOAT64 :
        return (new Double(stream.readFloat64()));
      case X_INT8 :
      // KLEENE is read exactly like INT8, as a signed byte boxed as Byte.
      case X_KLEENE :
        return (new Byte(stream.readInt8()));
      case X_INT16 :
        return (new Short(stream.readInt16()));
      case X_INT32 :
        return (new Integer(stream.readInt32()));
      case X_INT64 :
        return (new Long(stream.readInt64()));
      case X_UINT8 :
        // Unsigned values are boxed in the next wider type: UINT8 as Short, UINT16 as Integer,
        // UINT32 as Long. UINT64 stays in Long.
        return (new Short(stream.readUInt8()));
      case X_UINT16 :
        return (new Integer(stream.readUInt16()));
      case X_UINT32 :
        return (new Long(stream.readUInt32()));
      case X_UINT64 :
        return (new Long(stream.readUInt64()));
      case X_UNSET :
        return (null);
      case X_LONG_STRING16 :
      case X_LONG_STRING8 :
      case X_LONG_STRING8_TO_16 :
        // The length prefix counts the terminator, so a prefix of 6 means 5 characters. For 8-bit
        // details, readString then consumes the terminator byte itself.
        return readString(stream, stream.readInt32() - 1, getDetail());
      case X_SHORT_STRING16 :
      case X_SHORT_STRING8 :
      case X_SHORT_STRING8_TO_16 :
        // Short strings use a one-byte unsigned prefix, so at most 254 characters plus the
        // terminator, matching the check in write.
        return readString(stream, stream.readUInt8() - 1, getDetail());
      case X_BIGINT :
        // An unsigned count byte precedes the bytes, which BigInteger reads as big-endian two's
        // complement, the same form toByteArray produces in write.
        int count = stream.readUInt8();
        byte[] bytes = new byte[count];
        for (short i = 0; i < count; i++) {
          bytes[i] = stream.readInt8();
        }
        return new BigInteger(bytes);
    }
    // Reached only by ids without a case above.
    throw new AcptException(AcptException.UNSUPPORTED_TYPE, id);
  }

  @Override
  Object readVector(AcptInputStream stream, int count, Class targetClass) throws AcptException {
    if (targetClass != null) {
      return super.readVector(stream, count, targetClass);
    }
    int i;
    switch (id) {
      case X_BOOL :
        boolean[] booleans = new boolean[count];
        for (i = 0; i < count; i++) {
          booleans[i] = stream.readBoolean();
        }
        return booleans;
      case X_CHAR8 :
      case X_CHAR8_TO_16 :
        char[] chars8 = new char[count];
        for (i = 0; i < count; i++) {
          chars8[i] = (char) stream.readUInt8();
        }
        return chars8;
      case X_CHAR16 :
        char[] chars16 = new char[count];
        for (i = 0; i < count; i++) {
          chars16[i] = (char) stream.readUInt16();
        }
        return chars16;
      case X_DOUBLE_AS_INT :
        double[] doubles = new double[count];
        for (i = 0; i < count; i++) {
          doubles[i] = stream.readInt32();
        }
        return doubles;
      case X_FLOAT32 :
        float[] floats = new float[count];
        for (i = 0; i < count; i++) {
          floats[i] = stream.readFloat32();
        }
        return floats;
      case X_FLOAT64 :
        double[] doubles2 = new double[count];
        for (i = 0; i < count; i++) {
          doubles2[i] = stream.readFloat64();
        }
        return doubles2;
      case X_INT8 :
      case X_KLEENE :
        byte[] bytes = new byte[count];
        for (i = 0; i < count; i++) {
          bytes[i] = stream.readInt8();
        }
        return bytes;
      case X_INT16 :
        short[] shorts = new short[count];
        for (i = 0; i < count; i++) {
          shorts[i] = stream.readInt16();
        }
        return shorts;
      case X_INT32 :
        int[] ints = new int[count];
        for (i = 0; i < count; i++) {
          ints[i] = stream.readInt32();
        }
        return ints;
      case X_INT64 :
        long[] longs = new long[count];
        for (i = 0; i < count; i++) {
          longs[i] = stream.readInt64();
        }
        return longs;
      case X_UINT8 :
        short[] shorts2 = new short[count];
        for (i = 0; i < count; i++) {
          shorts2[i] = stream.readUInt8();
        }
        return shorts2;
      case X_UINT16 :
        int[] ints2 = new int[count];
        for (i = 0; i < count; i++) {
          ints2[i] = stream.readUInt16();
        }
        return ints2;
      case X_UINT32 :
        long[] longs2 = new long[count];
        for (i = 0; i < count; i++) {
          longs2[i] = stream.readUInt32();
        }
        return longs2;
      case X_UINT64 :
        long[] longs3 = new long[count];
        for (i = 0; i < count; i++) {
          longs3[i] = stream.readUInt64();
        }
        return longs3;
      default :
        // Strings, times, BIGINT, UNSET and other ids use the generic vector reader.
        return super.readVector(stream, count, targetClass);
    }
  }

  @Override
  void write(AcptOutputStream stream, Object obj) throws AcptException {
    Date date;
    int count;
    try {
      switch (id) {
        case X_BOOL :
          stream.writeBoolean((Boolean) obj);
          return;
        case X_CHAR8 :
        case X_CHAR8_TO_16 :
          // The cast keeps only the low 8 bits of the char, so only codes 0 to 255 round-trip
          // through read.
          stream.writeInt8((byte) ((Character) obj).charValue());
          return;
        case X_CHAR16 :
          stream.writeInt16((short) ((Character) obj).charValue());
          return;
        case X_DATE_TIME :
          if (getTypeClass() == Calendar.class) {
            date = ((Calendar) obj).getTime();
          } else {
            date = (Date) obj;
          }
          long millisecs = date.getTime();
          int days = (int) (millisecs / MILLISECONDS_PER_DAY);
          int ms = (int) (millisecs % MILLISECONDS_PER_DAY);
          if (ms < 0) {
            // Java division and remainder truncate toward zero, so a time before 1970 gives a
            // negative remainder. For -1 ms, days 0 and ms -1 become days -1 and ms 86399999,
            // which read turns back into -86400000 + 86399999 = -1.
            ms += MILLISECONDS_PER_DAY; // value is (days * MPD) + ms
            days--;
          }
          stream.writeInt32(days);
          stream.writeInt32(ms);
          return;
        case X_DATE :
          if (getTypeClass() == Calendar.class) {
            date = ((Calendar) obj).getTime();
          } else {
            date = (Date) obj;
          }
          // Division truncates toward zero, so the time of day is dropped; for times before 1970
          // the day count rounds toward zero.
          stream.writeInt32((int) (date.getTime() / MILLISECONDS_PER_DAY));
          return;
        case X_SIMPLE_TIME :
          if (getTypeClass() == Calendar.class) {
            date = ((Calendar) obj).getTime();
          } else {
            date = (Date) obj;
          }
          // Milliseconds are truncated to whole seconds, so read returns the time without its
          // sub-second part.
          stream.writeInt32((int) (date.getTime() / 1000));
          return;
        case X_DOUBLE_AS_INT :
          // intValue drops any fraction, so only whole values round-trip.
          stream.writeInt32(((Double) obj).intValue());
          return;
        case X_EMPTY_VECTOR :
          return;
        case X_FLOAT32 :
          stream.writeFloat32(((Number) obj).floatValue());
          return;
        case X_FLOAT64 :
          stream.writeFloat64(((Number) obj).doubleValue());
          return;
        case X_INT8 :
          stream.writeInt8(((Number) obj).byteValue());
          return;
        case X_KLEENE :
          // Unlike INT8, which takes any Number, KLEENE requires a Byte; anything else ends in
          // CLASS_MISMATCH.
          stream.writeInt8(((Byte) obj).byteValue());
          return;
        case X_INT16 :
          stream.writeInt16(((Number) obj).shortValue());
          return;
        case X_INT32 :
          stream.writeInt32(((Number) obj).intValue());
          return;
        case X_INT64 :
          stream.writeInt64(((Number) obj).longValue());
          return;
        case X_UINT8 :
          // Unsigned values are narrowed to the wire width, which keeps the low bits. For example,
          // Short 200 is written as byte -56, the same eight bits.
          stream.writeInt8(((Number) obj).byteValue());
          return;
        case X_UINT16 :
          stream.writeInt16(((Number) obj).shortValue());
          return;
        case X_UINT32 :
          stream.writeInt32(((Number) obj).intValue());
          return;
        case X_UINT64 :
          stream.writeInt64(((Number) obj).longValue());
          return;
        case X_UNSET :
          return;
        case X_LONG_STRING16 :
        case X_LONG_STRING8 :
        case X_LONG_STRING8_TO_16 :
          // The prefix counts the terminator that writeString appends, matching the minus one in
          // read.
          stream.writeInt32(((String) obj).length() + 1);
          writeString(stream, getDetail(), obj);
          return;
        case X_SHORT_STRING16 :
        case X_SHORT_STRING8 :
        case X_SHORT_STRING8_TO_16 :
          count = ((String) obj).length();
          // 254 characters plus the terminator is 255, the largest count the one-byte prefix
          // holds.
          if (count > 254) {
            throw new AcptException(AcptException.STRING_TOO_LONG, 254, count);
          }
          stream.writeInt8((byte) (count + 1));
          writeString(stream, getDetail(), obj);
          return;
        case X_BIGINT :
          byte[] bytes = ((BigInteger) obj).toByteArray();
          count = bytes.length;
          // The byte count goes out as one byte, and read takes it back as an unsigned byte.
          stream.writeInt8((byte) count);
          for (int i = 0; i < count; i++) {
            stream.writeInt8(bytes[i]);
          }
          return;
      }
      // Ids without a case end here; the catch below wraps this error too.
      throw new AcptException(AcptException.UNSUPPORTED_TYPE, id);
    } catch (Exception e) {
      throw new AcptException(AcptException.CLASS_MISMATCH, obj, this, e);
    }
  }

  @Override
  void writeVector(AcptOutputStream stream, Object vector, Class cClass) throws AcptException {
    if (cClass != null) {
      super.writeVector(stream, vector, cClass);
      return;
    }
    int i;
    try {
      switch (id) {
        case X_BOOL :
          boolean[] booleans = (boolean[]) vector;
          for (i = 0; i < booleans.length; i++) {
            stream.writeBoolean(booleans[i]);
          }
          return;
        case X_CHAR8 :
        case X_CHAR8_TO_16 :
          char[] chars8 = (char[]) vector;
          for (i = 0; i < chars8.length; i++) {
            stream.writeInt8((byte) chars8[i]);
          }
          return;
        case X_CHAR16 :
          char[] chars16 = (char[]) vector;
          for (i = 0; i < chars16.length; i++) {
            stream.writeInt16((short) chars16[i]);
          }
          return;
        case X_DOUBLE_AS_INT :
          double[] doubles = (double[]) vector;
          for (i = 0; i < doubles.length; i++) {
            stream.writeInt32((int) doubles[i]);
          }
          return;
        case X_FLOAT32 :
          float[] floats = (float[]) vector;
          for (i = 0; i < floats.length; i++) {
            stream.writeFloat32(floats[i]);
          }
          return;
        case X_FLOAT64 :
          double[] doubles2 = (double[]) vector;
          for (i = 0; i < doubles2.length; i++) {
            stream.writeFloat64(doubles2[i]);
          }
          return;
        case X_INT8 :
        case X_KLEENE :
          byte[] bytes = (byte[]) vector;
          for (i = 0; i < bytes.length; i++) {
            stream.writeInt8(bytes[i]);
          }
          return;
        case X_INT16 :
          short[] shorts = (short[]) vector;
          for (i = 0; i < shorts.length; i++) {
            stream.writeInt16(shorts[i]);
          }
          return;
        case X_INT32 :
          int[] ints = (int[]) vector;
          for (i = 0; i < ints.length; i++) {
            stream.writeInt32(ints[i]);
          }
          return;
        case X_INT64 :
        // INT64 and UINT64 both use long[], so they write the same 64 bits.
        case X_UINT64 :
          long[] longs = (long[]) vector;
          for (i = 0; i < longs.length; i++) {
            stream.writeInt64(longs[i]);
          }
          return;
        case X_UINT8 :
          short[] shorts2 = (short[]) vector;
          for (i = 0; i < shorts2.length; i++) {
            // Each unsigned element is narrowed to the wire width, as in write.
            stream.writeInt8((byte) shorts2[i]);
          }
          return;
        case X_UINT16 :
          int[] ints2 = (int[]) vector;
          for (i = 0; i < ints2.length; i++) {
            stream.writeInt16((short) ints2[i]);
          }
          return;
        case X_UINT32 :
          long[] longs2 = (long[]) vector;
          for (i = 0; i < longs2.length; i++) {
            stream.writeInt32((int) longs2[i]);
          }
          return;
        default :
          try {
            // Ids with no primitive array layout use the generic vector writer.
            super.writeVector(stream, vector, cClass);
          } catch (AcptException ae) {
            // The outer catch wraps this ES_VECTOR_ELEMENT error again as CLASS_MISMATCH.
            throw new AcptException(AcptException.ES_VECTOR_ELEMENT, ae, toString());
          }
      }
    } catch (Exception e) {
      throw new AcptException(AcptException.CLASS_MISMATCH, this, vector, e);
    }
  }

  @Override
  boolean classMatches(Object obj) {
    if (id == X_UNSET) {
      return (obj == null);
    } else {
      return super.classMatches(obj);
    }
  }

  /**
   * Binary read itself, for small and very big strings.
   */
  private String readString(AcptInputStream stream, int byteCount, int detail) throws AcptException {
    // For 8-bit details, reads byteCount unsigned bytes as chars and then one terminator byte,
    // which is discarded. For CHAR16 the stream's own string reader takes the count.
    StringBuffer result;
    switch (detail) {
      case X_CHAR8_TO_16 :
      case X_CHAR8 :
        result = new StringBuffer();
        for (int i = 0; i < byteCount; i++) {
          result.append((char) stream.readUInt8());
        }
        stream.readUInt8(); // trailing null.
        return result.toString();
      case X_CHAR16 :
        return stream.readString(byteCount);
    }
    // Any other detail gives null.
    return null;
  }

  /**
   * Write itself, for small and very big strings.
   */
  private void writeString(AcptOutputStream stream, int detail, Object obj) throws AcptException {
    // Mirrors readString: 8-bit details write the low byte of each char and then a zero byte, and
    // CHAR16 uses the stream's string writer. Any other detail writes nothing.
    switch (detail) {
      case X_CHAR16 :
        stream.writeString((String) obj);
        return;
      case X_CHAR8_TO_16 :
      case X_CHAR8 :
        String str = (String) obj;
        for (int i = 0; i < str.length(); i++) {
          stream.writeInt8((byte) str.charAt(i));
        }
        stream.writeInt8((byte) 0); // null terminator
        return;
    }
    return;
  }

  // each array cell has exactly one BuiltinType per builtin.

  static final AcptType typeForId(int id) {
    // Out-of-range ids give null instead of an array exception. Cells with no registered type give
    // null as well, such as 0, 28 to 31, 35 and 46 to 63.
    if (id < 0 || id >= Types.length) {
      return null;
    } else {
      return Types[id];
    }
  }

  /**
   * Declared before every type constant, because static fields initialize in textual order and the
   * constructors and make() store into this array; declared any later, it would still be null when
   * they run. Every id must stay below 64.
   */
  static final AcptType Types[] = new AcptType[64];

  /**
   * These ids index Types and select the branches of every switch in this class.
   */
  static final int X_UNSET = 1;
  static final int X_UINT8 = 2;
  static final int X_UINT16 = 3;
  static final int X_UINT32 = 4;
  static final int X_UINT64 = 5;
  static final int X_INT8 = 6;
  static final int X_INT16 = 7;
  static final int X_INT32 = 8;
  static final int X_INT64 = 9;
  static final int X_FLOAT32 = 10;
  static final int X_FLOAT64 = 11;
  static final int X_CHAR8 = 12;
  static final int X_CHAR16 = 13;
  static final int X_BOOL = 14;
  static final int X_KLEENE = 15;
  static final int X_SIMPLE_TIME = 16;
  static final int X_DATE = 17;
  static final int X_DATE_TIME = 18;
  static final int X_DOUBLE_AS_INT = 19;
  static final int X_SHORT_STRING8 = 20; // counted<string(charsize=char8), 0>
  static final int X_SHORT_STRING16 = 21; // counted<string(charsize=char16), 0>
  static final int X_LONG_STRING8 = 22; // counted<string(charsize=char8), 4>
  static final int X_LONG_STRING16 = 23; // counted<string(charsize=char16), 4>
  static final int X_EMPTY_VECTOR = 24;
  static final int X_CHAR8_TO_16 = 25;
  static final int X_SHORT_STRING8_TO_16 = 26; // counted<string(charsize=char16, csize=char8), 0>
  static final int X_LONG_STRING8_TO_16 = 27; // counted<string(charsize=char16, csize=char8), 4>
  static final int X_COORD = 32;
  static final int X_COORD3D = 33;
  static final int X_COORD2H = 34;
  static final int X_SIMPLE_SECTOR = 36; // counted<crdvector, 4>
  static final int X_SECTOR_Z = 37; // counted<z_crdvector, 4>
  static final int X_SECTOR_H = 38; // counted<h_crdvector, 4>
  static final int X_CP_ARC = 39;
  static final int X_CIRCLE = 40;
  static final int X_TAN_ARC = 41;
  static final int X_SECTOR = 42; // sector
  static final int X_SECTOR_ROPE = 43; // vectors
  static final int X_GIS_ID = 44; // vector(n=3){uint32}
  static final int X_BIGINT = 45;

  /** Type for unset discriminants */
  public static final AcptType UNSET = new BuiltinType("UNSET", X_UNSET, Object.class);
  /** Unsigned byte integer type. as Short */
  public static final AcptType UINT8 = new BuiltinType("UINT8", X_UINT8, Short.class, new short[0], "short");
  /** Unsigned integer integer type as Integer */
  public static final AcptType UINT16 = new BuiltinType("UINT16", X_UINT16, Integer.class, new int[0], "int");
  /** Unsigned long integer type as Long */
  public static final AcptType UINT32 = new BuiltinType("UINT32", X_UINT32, Long.class, new long[0], "int");
  /** Unsigned quadruple long integer as Long */
  public static final AcptType UINT64 = new BuiltinType("UINT64", X_UINT64, Long.class, new long[0], "long");
  /** Signed byte type as Byte */
  public static final AcptType INT8 = new BuiltinType("INT8", X_INT8, Byte.class, new byte[0], "byte");
  /** Signed short integer type as Short */
  public static final AcptType INT16 = new BuiltinType("INT16", X_INT16, Short.class, new short[0], "short");
  /** Signed long integer type as Integer */
  public static final AcptType INT32 = new BuiltinType("INT32", X_INT32, Integer.class, new int[0], "int");
  /** Signed quadruple long integer type as Long */
  public static final AcptType INT64 = new BuiltinType("INT64", X_INT64, Long.class, new long[0], "long");
  /** Single precision IEEE floating point type as Float */
  public static final AcptType FLOAT32 = new BuiltinType("FLOAT32", X_FLOAT32, Float.class, new float[0], "float");
  /** Double precision IEEE floating point type as Double */
  public static final AcptType FLOAT64 = new BuiltinType("FLOAT64", X_FLOAT64, Double.class, new double[0], "double");
  /** Single byte unsigned character type as Character */
  public static final AcptType CHAR8 = new BuiltinType("CHAR8", X_CHAR8, Character.class, new char[0], "char");
  /** Single short (force alignment) unsigned character type as Character */
  public static final AcptType CHAR16 = new BuiltinType("CHAR16", X_CHAR16, Character.class, new char[0], "char");
  /** Boolean type as Boolean */
  public static final AcptType BOOL = new BuiltinType("BOOL", X_BOOL, Boolean.class, new boolean[0], "boolean");
  /** Single byte kleene type as Byte */
  public static final AcptType KLEENE = new BuiltinType("KLEENE", X_KLEENE, Byte.class, new byte[0], "byte");

  /** Seconds since 1970 as Date */
  public static final AcptType SIMPLE_TIME = new BuiltinType("SIMPLE_TIME", X_SIMPLE_TIME, Date.class);
  /**
   * Seconds since 1970 as Calendar.
   * This shares X_SIMPLE_TIME with SIMPLE_TIME and is constructed later, so it overwrites that
   * cell, and typeForId of a time id returns the Calendar variant. CALENDAR and CALENDAR_DATE_TIME
   * do the same for their ids.
   */
  public static final AcptType CALENDAR_SIMPLE_TIME = new BuiltinType("CALENDAR_SIMPLE_TIME", X_SIMPLE_TIME, Calendar.class);
  /** Signed long of days since 1970 as Date or CALENDAR as Calendar */
  public static final AcptType DATE = new BuiltinType("DATE", X_DATE, Date.class);
  /** Signed long of days since 1970 as Calendar */
  public static final AcptType CALENDAR = new BuiltinType("CALENDAR", X_DATE, Calendar.class);
  /** Signed date plus milliseconds past midnight as Date or CALENDAR_DATE_TIME as Calendar*/
  public static final AcptType DATE_TIME = new BuiltinType("DATE_TIME", X_DATE_TIME, Date.class);
  /** Signed date plus milliseconds past midnight as Calendar */
  public static final AcptType CALENDAR_DATE_TIME = new BuiltinType("CALENDAR_DATE_TIME", X_DATE_TIME, Calendar.class);

  /** Double precision IEEE floating point type which only contains an integer - AS Double! */
  public static final AcptType DOUBLE_AS_INT = new BuiltinType("DOUBLE_AS_INT", X_DOUBLE_AS_INT, Double.class, new double[0], "double");
  /** Short string (<= 254 chars) with terminating zero as String */
  public static final AcptType SHORT_STRING8 = new BuiltinType("SHORT_STRING8", X_SHORT_STRING8, String.class);
  /** Same as SHORT_STRING8 but as UNICODE characters on the wire */
  public static final AcptType SHORT_STRING16 = new BuiltinType("SHORT_STRING16", X_SHORT_STRING16, String.class);
  /** Long string (<= 2G chars) with terminating zero as String */
  public static final AcptType LONG_STRING8 = new BuiltinType("LONG_STRING8", X_LONG_STRING8, String.class);
  /** Same as LONG_STRING8 but with UNICODE chacaters on the wire */
  public static final AcptType LONG_STRING16 = new BuiltinType("LONG_STRING16", X_LONG_STRING16, String.class);
  /** Empty vector, read as an empty Object[] */
  public static final AcptType EMPTY_VECTOR = new BuiltinType("EMPTY_VECTOR", X_EMPTY_VECTOR, Object.class);
  /** Single character 'range' on wire is UNICODE single byte as Character */
  public static final AcptType CHAR8_TO_16 = new BuiltinType("CHAR8_TO_16", X_CHAR8_TO_16, Character.class, new char[0], "char");
  /** Same as SHORT_STRING8 but wth conversion into UNICODE on the wire as String */
  public static final AcptType SHORT_STRING8_TO_16 = new BuiltinType("SHORT_STRING8_TO_16", X_SHORT_STRING8_TO_16, String.class);
  /** Same as LONG_STRING8 but wth conversion into UNICODE on the wire as String */
  public static final AcptType LONG_STRING8_TO_16 = new BuiltinType("LONG_STRING8_TO_16", X_LONG_STRING8_TO_16, String.class);
  /**
   * The complex types (see make(String, int)).
   * Order matters from here on. make() reads COORD, COORD2H, COORD3D, FLOAT64, UINT32 and the
   * sector constants, which are null until their own line has run. Each type must come after the
   * types it is built from, with SECTOR after the six sector types and SECTOR_ROPE after SECTOR.
   */
  public static final AcptType COORD = make("COORD", X_COORD);
  /**
   * Needs FLOAT64 and must precede SECTOR_Z, which uses it.
   */
  public static final AcptType COORD3D = make("COORD3D", X_COORD3D);
  /**
   * Needs FLOAT64 and must precede SECTOR_H, CP_ARC and TAN_ARC, which use it.
   */
  public static final AcptType COORD2H = make("COORD2H", X_COORD2H);
  /**
   * Needs COORD, which is initialized before this line.
   */
  public static final AcptType SIMPLE_SECTOR = make("SIMPLE_SECTOR", X_SIMPLE_SECTOR);
  /**
   * Needs COORD3D, which is initialized before this line.
   */
  public static final AcptType SECTOR_Z = make("SECTOR_Z", X_SECTOR_Z);
  /**
   * Needs COORD2H, which is initialized before this line.
   */
  public static final AcptType SECTOR_H = make("SECTOR_H", X_SECTOR_H);
  /**
   * Needs COORD2H, which is initialized before this line.
   */
  public static final AcptType CP_ARC = make("CP_ARC", X_CP_ARC);
  /**
   * Needs COORD, which is initialized before this line.
   */
  public static final AcptType CIRCLE = make("CIRCLE", X_CIRCLE);
  /**
   * Needs COORD2H, which is initialized before this line.
   */
  public static final AcptType TAN_ARC = make("TAN_ARC", X_TAN_ARC);
  /**
   * Must follow all six sector types, or make() would place nulls in the union's type array.
   */
  public static final AcptType SECTOR = make("SECTOR", X_SECTOR);
  /**
   * Must follow SECTOR, whose value make() uses as the element type.
   */
  public static final AcptType SECTOR_ROPE = make("SECTOR_ROPE", X_SECTOR_ROPE);
  /**
   * Needs UINT32, which is constructed earlier in the builtin list.
   */
  public static final AcptType GIS_ID = make("GIS_ID", X_GIS_ID);
  /** Arbitrary length integer as BigInteger */
  public static final AcptType BIGINT = new BuiltinType("BIGINT", X_BIGINT, BigInteger.class);

  /**
   * Set only by the five-argument constructor; when it is null, the type falls back to the
   * AcptType array handling and is stored as an element of an array of its type class.
   */
  private Class vectorClass;

  /**
   * Number of milliseconds in a day.
   */
  public static final long MILLISECONDS_PER_DAY = 86400000L;
}
