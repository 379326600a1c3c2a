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

public final class BuiltinType  extends AcptType
{
	/**
	 * Answer the class for vector values of this type
	 */
	Class getVectorClass()
	{
		if(vectorClass != null)
			return vectorClass;
		return super.getVectorClass();
	}

	/**
	 * Answer the class for the element members of the class returned by getVectorClass()
	 */
	Class getClassAsElementOfArray()
	{
		if(vectorClass != null)
			return null;
		return super.getTypeClass();
	}

	/**
	 * Constructor for builtin types - only called on startup
	 */
	BuiltinType(String name, int id, Class typeClass)
	{
		super(id, typeClass);
		this.name = "BuiltinType." + name;
		Types[id] = this;
	}

	/**
	 * Constructor for builtin vector types - only called on startup
	 */
	BuiltinType(String name, int id, Class typeClass, Object vectorClassObject, String primitiveClassName)
	{
		super(id, typeClass);
		vectorClass = vectorClassObject.getClass();
		this.name = "BuiltinType." + name;
		this.primitiveClassName = primitiveClassName;
		Types[id] = this;
	}

	/**
	 * Used to construct all complex (non-String) builtin types
	 */
	private static AcptType make(String name, int id)
	{
		AcptType it;

		try
		{
			switch(id)
			{
				case X_COORD:
					it = new StructFromVecType(Coordinate.class, FLOAT64, 2);
					break;

				case X_COORD3D:
					it = new StructFromVecType(Coordinate3d.class, FLOAT64, 3);
					break;

				case X_COORD2H:
					it = new StructFromVecType(Coordinate2h.class, FLOAT64, 3);
					break;

				case X_SIMPLE_SECTOR:
					it = new LongVectorType(SimpleSector.class, "coords", COORD);
					break;

				case X_SECTOR_Z:
					it = new LongVectorType(SectorZ.class, "coords", COORD3D);
					break;

				case X_SECTOR_H:
					it = new LongVectorType(SectorH.class, "coords", COORD2H);
					break;

				case X_CP_ARC:
					it = new LongVectorType(CpArc.class, "coords", COORD2H);
					break;

				case X_CIRCLE:
					it = new LongVectorType(Circle.class, "coords", COORD);
					break;

				case X_TAN_ARC:
					it = new LongVectorType(TanArc.class, "coords", COORD2H);
					break;

				case X_SECTOR:
					// Discriminant values of the sector kinds, in the order of memTypes
					int[] descriminator = { 8, 136, 13, 2061, 1037, 3085 };
					AcptType[] memTypes = { SIMPLE_SECTOR, SECTOR_Z, SECTOR_H, CIRCLE, TAN_ARC, CP_ARC };
					it = new UnionType(descriminator, memTypes);
					break;

				case X_SECTOR_ROPE:
					it = new LongVectorType(SectorRope.class, "sectors", SECTOR, Sector.class);
					break;

				case X_GIS_ID:
					it = new FixedVectorType(UINT32, 3);
					break;

				default:
					return null;
			}
		}
		catch(AcptException e)
		{
			return null;
		}

		it.setBuiltinId(id);
		it.name = "BuiltinType." + name;
		Types[id] = it;
		return it;
	}

	/**
	 * Answer whether this is one of the short or long string types
	 */
	public boolean isVString() { return getFlags() != 0; }

	/**
	 * Answer whether this type is any flavour of character string
	 */
	public boolean isString() { return isVString(); }

	/**
	 * Answer the character element type of a string type
	 */
	public AcptType getElementType()
	{
		switch(id)
		{
			case X_SHORT_STRING8:
			case X_LONG_STRING8:		return CHAR8;
			case X_SHORT_STRING16:
			case X_LONG_STRING16:		return CHAR16;
			case X_SHORT_STRING8_TO_16:
			case X_LONG_STRING8_TO_16:
									return CHAR8_TO_16;
			default:					return null;
		}
	}

	/**
	 * Dispose of this type
	 */
	public void close()
	{
	}

	/**
	 * Builtin types reference no other types
	 */
	void referenced(BitSet local, Vector dses) throws AcptException
	{
	}

	/**
	 * Builtin types are never actually defined
	 * but so that it is resolved we say it is.
	 */
	boolean definedToReceiver(BitSet local) throws AcptException
	{
		return true;
	}

	/**
	 * Builtin types are compatible when their ids match
	 */
	void compatible(AcptType other, Hashtable hereBefore) throws AcptException
	{
		if((other instanceof BuiltinType) && (getId() == other.getId()))
			return;
		super.compatible(other, hereBefore);
	}

	/**
	 * Answer flags
	 */
	int getFlags()
	{
		switch(id)
		{
			case X_SHORT_STRING8:
			case X_SHORT_STRING16:
			case X_SHORT_STRING8_TO_16: return 10;
			case X_LONG_STRING8:
			case X_LONG_STRING16:
			case X_LONG_STRING8_TO_16:	return 14;
			default:					return 0;
		}
	}

	/** 
	 * Answer type code appropriate for this generic type
	 */
	int getDetail()
	{
		switch(id)
		{
			case X_SHORT_STRING8:
			case X_LONG_STRING8:		return 12;	// CHAR8
			case X_SHORT_STRING16:
			case X_LONG_STRING16:		return 13;	// CHAR16
			case X_SHORT_STRING8_TO_16:
			case X_LONG_STRING8_TO_16:	return 25;	// CHAR8_TO_16
			default:					return 0;
		}
	}

	/** 
	 * Decode this generic type
	 */
	Object read(AcptInputStream in) throws AcptException
	{
		switch(id)
		{
			case X_UNSET:
				return null;

			case X_UINT8:
				return new Short(in.readUInt8());

			case X_UINT16:
				return new Integer(in.readUInt16());

			case X_UINT32:
				return new Long(in.readUInt32());

			case X_UINT64:
				return new Long(in.readUInt64());

			case X_INT8:
				return new Byte(in.readInt8());

			case X_INT16:
				return new Short(in.readInt16());

			case X_INT32:
				return new Integer(in.readInt32());

			case X_INT64:
				return new Long(in.readInt64());

			case X_FLOAT32:
				return new Float(in.readFloat32());

			case X_FLOAT64:
				return new Double(in.readFloat64());

			case X_CHAR8:
			case X_CHAR8_TO_16:
				return new Character((char)in.readUInt8());

			case X_CHAR16:
				return new Character((char)in.readUInt16());

			case X_BOOL:
				return new Boolean(in.readBoolean());

			case X_KLEENE:
				return new Byte(in.readInt8());

			case X_SIMPLE_TIME:
				Date simple = new Date(1000L * in.readInt32());
				if(getTypeClass() == Calendar.class)
				{
					Calendar cal = Calendar.getInstance();
					cal.setTime(simple);
					return cal;
				}
				return simple;
				
			case X_DATE:
				long days = in.readInt32();
				Date date = new Date(MILLISECONDS_PER_DAY * days);
				if(getTypeClass() == Calendar.class)
				{
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					return cal;
				}
				return date;

			case X_DATE_TIME:
				days = in.readInt32();
				Date dateTime = new Date(MILLISECONDS_PER_DAY * days + in.readInt32());
				if(getTypeClass() == Calendar.class)
				{
					Calendar cal = Calendar.getInstance();
					cal.setTime(dateTime);
					return cal;
				}
				return dateTime;

			case X_DOUBLE_AS_INT:
				return new Double(in.readInt32());

			case X_SHORT_STRING8:
			case X_SHORT_STRING8_TO_16:
				return readString(in, in.readUInt8() - 1, X_CHAR8_TO_16);

			case X_SHORT_STRING16:
				return readString(in, in.readUInt8() - 1, X_CHAR16);

			case X_LONG_STRING8:
			case X_LONG_STRING8_TO_16:
				return readString(in, in.readInt32() - 1, X_CHAR8_TO_16);

			case X_LONG_STRING16:
				return readString(in, in.readInt32() - 1, X_CHAR16);

			case X_EMPTY_VECTOR:
				return new Object[0];

			case X_BIGINT:
				short n = in.readUInt8();
				byte[] bytes = new byte[n];
				for(short i = 0; i < n; i++)
					bytes[i] = in.readInt8();
				return new BigInteger(bytes);
	
			default:
				throw new AcptException(32, id);
		}
	}

	/**
	 * Decode a vector of n of this type
	 */
	Object readVector(AcptInputStream in, int n, Class dSes) throws AcptException
	{
		if(dSes != null)
			return super.readVector(in, n, dSes);

		int i;
		switch(id)
		{
			case X_UINT8:
				short[] uint8a = new short[n];
				for(i = 0; i < n; i++)
					uint8a[i] = in.readUInt8();
				return uint8a;

			case X_UINT16:
				int[] uint16a = new int[n];
				for(i = 0; i < n; i++)
					uint16a[i] = in.readUInt16();
				return uint16a;

			case X_UINT32:
				long[] uint32a = new long[n];
				for(i = 0; i < n; i++)
					uint32a[i] = in.readUInt32();
				return uint32a;

			case X_UINT64:
				long[] uint64a = new long[n];
				for(i = 0; i < n; i++)
					uint64a[i] = in.readUInt64();
				return uint64a;

			case X_FLOAT64:
				double[] doublea = new double[n];
				for(i = 0; i < n; i++)
					doublea[i] = in.readFloat64();
				return doublea;

			case X_INT8:
			case X_KLEENE:
				byte[] bytea = new byte[n];
				for(i = 0; i < n; i++)
					bytea[i] = in.readInt8();
				return bytea;

			case X_INT16:
				short[] shorta = new short[n];
				for(i = 0; i < n; i++)
					shorta[i] = in.readInt16();
				return shorta;

			case X_INT32:
				int[] inta = new int[n];
				for(i = 0; i < n; i++)
					inta[i] = in.readInt32();
				return inta;

			case X_INT64:
				long[] longa = new long[n];
				for(i = 0; i < n; i++)
					longa[i] = in.readInt64();
				return longa;

			case X_FLOAT32:
				float[] floata = new float[n];
				for(i = 0; i < n; i++)
					floata[i] = in.readFloat32();
				return floata;

			case X_DOUBLE_AS_INT:
				double[] idoublea = new double[n];
				for(i = 0; i < n; i++)
					idoublea[i] = in.readInt32();
				return idoublea;

			case X_BOOL:
				boolean[] boola = new boolean[n];
				for(i = 0; i < n; i++)
					boola[i] = in.readBoolean();
				return boola;

			case X_CHAR16:
				char[] shortcharsa = new char[n];
				for(i = 0; i < n; i++)
					shortcharsa[i] = (char)in.readUInt16();
				return shortcharsa;

			case X_CHAR8:
			case X_CHAR8_TO_16:
				char[] charsa = new char[n];
				for(i = 0; i < n; i++)
					charsa[i] = (char)in.readUInt8();
				return charsa;

			default:
				return super.readVector(in, n, dSes);
		}
	}

	/**
	 * Encode this generic type
	 */
	void write(AcptOutputStream out, Object obj) throws AcptException
	{
		try
		{
			Date date;

			switch(id)
			{
				case X_UNSET:
					break;

				case X_UINT8:
				case X_INT8:
					out.writeInt8(((Number)obj).byteValue());
					break;

				case X_UINT16:
				case X_INT16:
					out.writeInt16(((Number)obj).shortValue());
					break;

				case X_UINT32:
				case X_INT32:
					out.writeInt32(((Number)obj).intValue());
					break;

				case X_UINT64:
				case X_INT64:
					out.writeInt64(((Number)obj).longValue());
					break;

				case X_FLOAT32:
					out.writeFloat32(((Number)obj).floatValue());
					break;

				case X_FLOAT64:
					out.writeFloat64(((Number)obj).doubleValue());
					break;

				case X_CHAR8:
				case X_CHAR8_TO_16:
					out.writeInt8((byte)((Character)obj).charValue());
					break;

				case X_CHAR16:
					out.writeInt16((short)((Character)obj).charValue());
					break;

				case X_BOOL:
					out.writeBoolean(((Boolean)obj).booleanValue());
					break;

				case X_KLEENE:
					out.writeInt8(((Byte)obj).byteValue());
					break;

				case X_SIMPLE_TIME:
					if(getTypeClass() == Calendar.class)
						date = ((Calendar)obj).getTime();
					else
						date = ((Date)obj);

					out.writeInt32((int)(date.getTime() / 1000));
					break;

				case X_DATE:
					if(getTypeClass() == Calendar.class)
						date = ((Calendar)obj).getTime();
					else
						date = (Date)obj;

					out.writeInt32((int)(date.getTime() / MILLISECONDS_PER_DAY));
					break;

				case X_DATE_TIME:
					if(getTypeClass() == Calendar.class)
						date = ((Calendar)obj).getTime();
					else
						date = (Date)obj;

					long milliSeconds = date.getTime();

					int days = (int)(milliSeconds / MILLISECONDS_PER_DAY);
					int msTime = (int)(milliSeconds % MILLISECONDS_PER_DAY);

					if(msTime < 0)
					{
						msTime += MILLISECONDS_PER_DAY;
						days--;
					}

					out.writeInt32(days);
					out.writeInt32(msTime);
					break;

				case X_DOUBLE_AS_INT:
					out.writeInt32(((Double)obj).intValue());
					break;

				case X_SHORT_STRING8:
				case X_SHORT_STRING8_TO_16:
					int l;
					if((l = ((String)obj).length()) > 254)
						throw new AcptException(21, 254, l);

					out.writeInt8((byte)(l + 1));
					writeString(out, X_CHAR8_TO_16, obj);
					break;

				case X_SHORT_STRING16:
					if((l = ((String)obj).length()) > 254)
						throw new AcptException(21, 254, l);

					out.writeInt8((byte)(l + 1));
					writeString(out, X_CHAR16, obj);
					break;

				case X_LONG_STRING8:
				case X_LONG_STRING8_TO_16:
					out.writeInt32(((String) obj).length() + 1);
					writeString(out, X_CHAR8_TO_16, obj);
					break;

				case X_LONG_STRING16:
					out.writeInt32(((String) obj).length() + 1);
					writeString(out, X_CHAR16, obj);
					break;

				case X_EMPTY_VECTOR:
					break;

				case X_BIGINT:
					byte[] buffer = ((BigInteger) obj).toByteArray();
					int n = buffer.length;
					out.writeInt8((byte) n);
					for(int i = 0; i < n; i++)
						out.writeInt8(buffer[i]);
					break;

				default:
					throw new AcptException(32, id);
			}
		}
		catch(Exception e)
		{
			throw new AcptException(86, obj, this, e);
		}
	}

	/** 
	 * Encode a vector of this type
	 */
	void writeVector(AcptOutputStream out, Object obj, Class dSes) throws AcptException
	{
		if(dSes != null)
    	{
    		super.writeVector(out, obj, dSes);
			return;
		}

		int i;

		try
		{
			switch(id)
			{
				case X_UINT8:
					short[] uint8a = (short[])obj;
					for(i = 0; i < uint8a.length; i++)
						out.writeInt8((byte)uint8a[i]);
					break;

				case X_UINT16:
					int[] uint16a = (int[])obj;
					for(i = 0; i < uint16a.length; i++)
						out.writeInt16((short)uint16a[i]);
					break;

				case X_UINT32:
					long uint32a[] = (long[])obj;
					for(i = 0; i < uint32a.length; i++)
						out.writeInt32((int)uint32a[i]);
					break;

				case X_UINT64:
				case X_INT64:
					long[] ulonga = (long[])obj;
					for(i = 0; i < ulonga.length; i++)
						out.writeInt64(ulonga[i]);
					break;

				case X_FLOAT64:
					double[] doublea = (double[])obj;
					for(i = 0; i < doublea.length; i++)
						out.writeFloat64(doublea[i]);
					break;

				case X_INT8:
				case X_KLEENE:
					byte[] bytea = (byte[])obj;
					for(i = 0; i < bytea.length; i++)
						out.writeInt8(bytea[i]);
					break;

				case X_INT16:
					short[] shorta = (short[])obj;
					for(i = 0; i < shorta.length; i++)
						out.writeInt16(shorta[i]);
					break;

				case X_INT32:
					int[] inta = (int[])obj;
					for(i = 0; i < inta.length; i++)
						out.writeInt32(inta[i]);
					break;

				case X_FLOAT32:
					float[] floata = (float[])obj;
					for(i = 0;i < floata.length; i++)
						out.writeFloat32(floata[i]);
					break;

				case X_DOUBLE_AS_INT:
					double[] idoublea = (double[])obj;
					for(i = 0; i < idoublea.length; i++)
						out.writeInt32((int)idoublea[i]);
					break;

				case X_BOOL:
					boolean[] boola = (boolean[])obj;
					for(i = 0; i < boola.length; i++)
						out.writeBoolean(boola[i]);
					break;

				case X_CHAR16:
					char[] shortchara = (char[])obj;
					for(i = 0; i < shortchara.length; i++)
						out.writeInt16((short)shortchara[i]);
					break;

				case X_CHAR8:
				case X_CHAR8_TO_16:
					char[] chara = (char[])obj;
					for(i = 0; i < chara.length; i++)
						out.writeInt8((byte)chara[i]);
					break;

				default:    
					try
					{
						super.writeVector(out, obj, dSes);
					}
					catch(AcptException e)
					{
						throw new AcptException(70, e, toString());
					}
			}
		}
		catch(Exception e)
		{
			throw new AcptException(86, this, obj, e);
		}
	}

	/**
	 * Check the object is a valid value for this type; UNSET only matches null
	 */
	boolean classMatches(Object obj)
	{
		switch(id)
		{
			case X_UNSET:		return obj == null;
			default:			return super.classMatches(obj);
		}
	}

	/**
	 * Decode a string
	 */
	private String readString(AcptInputStream in, int len, int detail) throws AcptException
	{
		int i;

		switch(detail)
		{
			case X_CHAR8:
			case X_CHAR8_TO_16:
				StringBuffer sb = new StringBuffer();
				for(i = 0; i < len; i++)
					sb.append((char)in.readUInt8());
				in.readUInt8();
				return sb.toString();

			case X_CHAR16:
				return in.readString(len);
		
			default:
				return null;
		}
	}

	/**
	 * Encode a string
	 */
	private void writeString(AcptOutputStream out, int detail, Object obj) throws AcptException
	{
		int i;

		switch(detail)
		{
			case X_CHAR8:
			case X_CHAR8_TO_16:
				String str = (String)obj;
				for(i = 0; i < str.length(); i++)
					out.writeInt8((byte)str.charAt(i));
				out.writeInt8((byte)0);
				break;

			case X_CHAR16:
				out.writeString((String)obj);
		}
	}

	/**
	 * Answer the type for a given id.
	 */
	final static AcptType typeForId(int id)
	{
		if((id >= 0) && (id < Types.length))
			return Types[id];
		return null;
	}

	/** Table of types indexed by id */
	final static AcptType[] Types = new AcptType[64];

	/** Constants for identifying the built-in types more efficiently than comparing with the AcptType constants */
	final static int X_UNSET				= 1;
	final static int X_UINT8				= 2;
	final static int X_UINT16			= 3;
	final static int X_UINT32	  		= 4;
	final static int X_UINT64		  	= 5;
	final static int X_INT8			 	= 6;
	final static int X_INT16			= 7;
	final static int X_INT32			= 8;
	final static int X_INT64			= 9;
	final static int X_FLOAT32			= 10;
	final static int X_FLOAT64			= 11;
	final static int X_CHAR8			= 12;
	final static int X_CHAR16			= 13;
	final static int X_BOOL				= 14;
	final static int X_KLEENE			= 15;
	final static int X_SIMPLE_TIME		= 16;
	final static int X_DATE				= 17;
	final static int X_DATE_TIME		= 18;
	final static int X_DOUBLE_AS_INT	= 19;
	final static int X_SHORT_STRING8	= 20;
	final static int X_SHORT_STRING16	= 21;
	final static int X_LONG_STRING8		= 22;
	final static int X_LONG_STRING16	= 23;
	final static int X_EMPTY_VECTOR		= 24;
	final static int X_CHAR8_TO_16		= 25;
	final static int X_SHORT_STRING8_TO_16 = 26;
	final static int X_LONG_STRING8_TO_16  = 27;
	final static int X_COORD			= 32;
	final static int X_COORD3D			= 33;
	final static int X_COORD2H			= 34;
	final static int X_SIMPLE_SECTOR	= 36;
	final static int X_SECTOR_Z			= 37;
	final static int X_SECTOR_H			= 38;
	final static int X_CP_ARC			= 39;
	final static int X_CIRCLE			= 40;
	final static int X_TAN_ARC			= 41;
	final static int X_SECTOR			= 42;
	final static int X_SECTOR_ROPE		= 43;
	final static int X_GIS_ID			= 44;
	final static int X_BIGINT			= 45;

	/** The values for all builtin types  */

	/** Type for unset discriminants */
	public final static AcptType UNSET			= new BuiltinType("UNSET", X_UNSET, Object.class);

	/** Unsigned byte integer type. as Short */
	public final static AcptType UINT8			= new BuiltinType("UINT8", X_UINT8, Short.class, new short[0], "short");

	/** Unsigned integer integer type as Integer */
	public final static AcptType UINT16			= new BuiltinType("UINT16", X_UINT16, Integer.class, new int[0], "int");

	/** Unsigned long integer type as Long */
	public final static AcptType UINT32			= new BuiltinType("UINT32", X_UINT32, Long.class, new long[0], "int");

	/** Unsigned quadruple long integer as Long */
	public final static AcptType UINT64			= new BuiltinType("UINT64", X_UINT64, Long.class, new long[0], "long");

	/** Signed byte type as Byte */
	public final static AcptType INT8			= new BuiltinType("INT8", X_INT8, Byte.class, new byte[0], "byte");

	/** Signed short integer type as Short */
	public final static AcptType INT16			= new BuiltinType("INT16", X_INT16, Short.class, new short[0], "short");

	/** Signed long integer type as Integer */
	public final static AcptType INT32	  		= new BuiltinType("INT32", X_INT32, Integer.class, new int[0], "int");

	/** Signed quadruple long integer type as Long */
	public final static AcptType INT64		  	= new BuiltinType("INT64", X_INT64, Long.class, new long[0], "long");

	/** Single precision IEEE floating point type as Float */
	public final static AcptType FLOAT32		= new BuiltinType("FLOAT32", X_FLOAT32, Float.class, new float[0], "float");

	/** Double precision IEEE floating point type as Double */
	public final static AcptType FLOAT64		= new BuiltinType("FLOAT64", X_FLOAT64, Double.class, new double[0], "double");

	/** Single byte unsigned character type as Character */
	public final static AcptType CHAR8			= new BuiltinType("CHAR8", X_CHAR8, Character.class, new char[0], "char");

	/** Single short (force alignment) unsigned character type as Character */
	public final static AcptType CHAR16			= new BuiltinType("CHAR16", X_CHAR16, Character.class, new char[0], "char");

	/** Boolean type as Boolean */
	public final static AcptType BOOL				= new BuiltinType("BOOL", X_BOOL, Boolean.class, new boolean[0], "boolean");

	/** Single byte kleene type as Integer */
	public final static AcptType KLEENE			= new BuiltinType("KLEENE", X_KLEENE, Integer.class, new int[0], "int");

	/** Seconds since 1970 as Date */
	public final static AcptType SIMPLE_TIME	= new BuiltinType("SIMPLE_TIME", X_SIMPLE_TIME, Date.class);

	/** Seconds since 1970 as Calendar */
	public final static AcptType CALENDAR_SIMPLE_TIME = new BuiltinType("CALENDAR_SIMPLE_TIME", X_SIMPLE_TIME, Calendar.class);

	/** Signed long of days since 1970 as Date or CALENDAR as Calendar */
	public final static AcptType DATE				= new BuiltinType("DATE", X_DATE, Date.class);

	/** Signed long of days since 1970 as Calendar */
	public final static AcptType CALENDAR			= new BuiltinType("CALENDAR", X_DATE, Calendar.class);

	/** Signed date plus milliseconds past midnight as Date or CALENDAR_DATE_TIME as Calendar*/
	public final static AcptType DATE_TIME		= new BuiltinType("DATE_TIME", X_DATE_TIME, Date.class);

	/** Signed date plus milliseconds past midnight as Calendar */
	public final static AcptType CALENDAR_DATE_TIME = new BuiltinType("CALENDAR_DATE_TIME", X_DATE_TIME, Calendar.class);

	/** Double precision IEEE floating point type which only contains an integer - AS Double! */
	public final static AcptType DOUBLE_AS_INT	= new BuiltinType("DOUBLE_AS_INT", X_DOUBLE_AS_INT, Double.class, new double[0], "double");

	/** Short string (<= 254 chars) with terminating zero as String */
	public final static AcptType SHORT_STRING8	= new BuiltinType("SHORT_STRING8", X_SHORT_STRING8, String.class);

	/** Same as SHORT_STRING8 but as UNICODE characters on the wire */
	public final static AcptType SHORT_STRING16	= new BuiltinType("SHORT_STRING16", X_SHORT_STRING16, String.class);

	/** Long string (<= 2G chars) with terminating zero as String */
	public final static AcptType LONG_STRING8	= new BuiltinType("LONG_STRING8",  X_LONG_STRING8, String.class);

	/** Same as LONG_STRING8 but with UNICODE chacaters on the wire */
	public final static AcptType LONG_STRING16	= new BuiltinType("LONG_STRING16", X_LONG_STRING16, String.class);
	
	/** Empty vector, read as an empty Object[] */
	public final static AcptType EMPTY_VECTOR	= new BuiltinType("EMPTY_VECTOR", X_EMPTY_VECTOR, Object.class);
	
	/** Single character 'range' on wire is UNICODE single byte as Character */
	public final static AcptType CHAR8_TO_16	= new BuiltinType("CHAR8_TO_16", X_CHAR8_TO_16, Character.class, new char[0], "char");

	/** Same as SHORT_STRING8 but wth conversion into UNICODE on the wire as String */
	public final static AcptType SHORT_STRING8_TO_16 = new BuiltinType("SHORT_STRING8_TO_16", X_SHORT_STRING8_TO_16, String.class);

	/** Same as LONG_STRING8 but wth conversion into UNICODE on the wire as String */
	public final static AcptType LONG_STRING8_TO_16 = new BuiltinType("LONG_STRING8_TO_16", X_LONG_STRING8_TO_16, String.class);

	/** The complex types (see make(String, int)) */
	public final static AcptType COORD				= make("COORD", X_COORD);
	public final static AcptType COORD3D			= make("COORD3D", X_COORD3D);
	public final static AcptType COORD2H			= make("COORD2H", X_COORD2H);
	public final static AcptType SIMPLE_SECTOR		= make("SIMPLE_SECTOR", X_SIMPLE_SECTOR);
	public final static AcptType SECTOR_Z			= make("SECTOR_Z", X_SECTOR_Z);
	public final static AcptType SECTOR_H			= make("SECTOR_H", X_SECTOR_H);
	public final static AcptType CP_ARC				= make("CP_ARC", X_CP_ARC);
	public final static AcptType CIRCLE				= make("CIRCLE", X_CIRCLE);
	public final static AcptType TAN_ARC			= make("TAN_ARC", X_TAN_ARC);
	public final static AcptType SECTOR				= make("SECTOR", X_SECTOR);
	public final static AcptType SECTOR_ROPE		= make("SECTOR_ROPE", X_SECTOR_ROPE);
	public final static AcptType GIS_ID				= make("GIS_ID", X_GIS_ID);

	/** Arbitrary length integer as BigInteger */
	public final static AcptType BIGINT				= new BuiltinType("BIGINT", X_BIGINT, BigInteger.class);

	//--- Instance variables ---
	private Class vectorClass;						// The vector class, if different from typeClass
	public static final long MILLISECONDS_PER_DAY = 24L * 60 * 60 * 1000;
}
