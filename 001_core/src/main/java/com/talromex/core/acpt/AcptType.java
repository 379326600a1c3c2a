package com.talromex.core.acpt;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of all ACPT types. Ids below MAX_BUILTIN_TYPES are builtin and never freed. Other ids come
 * from the shared pool in AcptOutputStream when first needed and return to it on close.
 */
public abstract class AcptType
{
/**
 * dead indicates that the AcptType is no use and {link close} has been called.
 */
	private boolean dead=false;

	/**
	 * -1 means no id has been assigned yet.
	 */
	int id=-1;

	AcptType lastCompatible=null;

	private Class typeClass=null;


/**
 * Name to report for the class of an element of an array, used instead of
 * the class itself when set. By default the name is not set.
 */
	String primitiveClassName;

/**
 * The Class of a single element of an array.  Returns the type class unless overridden.
 * @returns Class A single object that descibes the class of an element of an array of AcptTypes
 */
    Class getClassAsElementOfArray()
    {
        return typeClass;
    }

/**
 * The name of the Class that would describe a single element of an array as returned by {link getClassAsElementOfArray}.
 * Returns a predefined name of the class if specified, returns getClassAsElementOfArray().toString(), or if that returns null
 * "null".
 * @returns String The name of the class as it occurs in an array
 */
    String getNameOfClassAsElementOfArray()
    {
        if (primitiveClassName!=null)
        {
            return primitiveClassName;
        }
        Class c;
        if ((c=getClassAsElementOfArray())!=null)
        {
            return c.toString();
        }
        else
        {
            return "null";
        }
    }

/**
 * The class of an Array of elements of getClassAsElementOfArray(), or null if there is no element class.
 * @returns Class A single class that describes the type of Array to use for an array of this type.
 */
    Class getVectorClass()
    {
        Class c=getClassAsElementOfArray();
        if (c!=null)
        {
            // A zero-length array is created only to obtain the array class, so String.class
            // yields String[].class.
            return java.lang.reflect.Array.newInstance(c, 0).getClass();
        }
        else return null;
    }


    private static Vector definedTypes = new Vector();

    AcptType(Class typeClass) throws AcptException
    {
        super();
        if (typeClass==null) throw new AcptException(AcptException.NULL_TYPE);
        this.typeClass=typeClass;

        // Weakly registered so that replaceAllOccurrencesOf reaches every live type without
        // keeping it alive.
        definedTypes.addElement(new WeakReference(this));
    }

	/**
	 * This constructor neither registers the type nor sets typeClass.
	 */
	AcptType() {}

	AcptType(int code, Class typeClass)
	{
          this.typeClass=typeClass;
          id=code;
          definedTypes.addElement(new WeakReference(this));
        }

/**
 * Frees any resources allocated by the  AcptType.  Calls {close}.
 */
    protected void finalize()
    {
        close();
    }


/**
 * Deallocates any resources that the AcptType may have allocated and marks it as dead.
 * Builtin types are left untouched.
 */
    public void close()
    {
      if (isBuiltin())
        return;

      // Ids set through setStreamId are not returned to the shared pool.
      if(id!=-1 && !isStream)
      {
        AcptOutputStream.freeId(id);
        id=-1;
      }

      dead = true;

      removeFromDefinedTypes(this);
    }

    public final boolean isBuiltin()
    {
      // Builtin ids are 0 to 127.
      return id>-1 && id < MAX_BUILTIN_TYPES;
    }

    public String toString()
    {
      if(name!=null)
        return name;
      else return ""+getClass()+"("+getTypeClassName()+")";
    }

    public int getTypeNo() throws AcptException
    {
      if(dead)
        throw new AcptException(AcptException.NO_SUCH_TYPE);

      // The id is allocated lazily, on first request.
      if(id==-1)
        id=AcptOutputStream.getNextId();

      return id;
    }

    public Class getTypeClass()
    {
      return typeClass;
    }

    public int getLength()
    {
      return -1;
    }

    public AcptType getElementType()
    {
      return null;
    }

    public AcptType[] getFields()
    {
      return new AcptType[0];
    }

    public boolean[] getNullables()
    {
      return new boolean[0];
    }

    public int[] getDiscrims()
    {
      return new int[0];
    }

    public boolean isFixedVector()
    {
      return false;
    }

    public boolean isShortVector()
    {
      return false;
    }

    public boolean isLongVector()
    {
      return false;
    }

    public boolean isVector()
    {
      return false;
    }

    public boolean isBoundedString()
    {
      return false;
    }

    public boolean isVString()
    {
      return false;
    }

    public boolean isString()
    {
      return false;
    }

    public boolean isStruct()
    {
      return false;
    }

    public boolean isUnion()
    {
      return false;
    }

    public boolean isObjectVector()
    {
      return false;
    }

    public AcptType getScalarType()
    {
      return this;
    }

    public boolean isAbstract()
    {
      return false;
    }

    final void addReference(Vector refs) throws AcptException
    {
      if(dead)
        throw new AcptException(AcptException.NO_SUCH_TYPE);

      refs.addElement(this);
    }

    /**
     * Returns true if the receiver already knows this type. Otherwise it marks the type as known
     * in localUsed and returns false, so the caller sends the definition once.
     */
    boolean definedToReceiver(BitSet localUsed) throws AcptException
    {
      if(isBuiltin())
        return true;

      if(id==-1)
        setId(AcptOutputStream.getNextId());
      else if(localUsed.get(id-MAX_BUILTIN_TYPES))
        return true;

      localUsed.set(id-MAX_BUILTIN_TYPES);
      return false;
    }

    final void setDefinedToReceiver(BitSet localUsed)
    {
      localUsed.set(id-MAX_BUILTIN_TYPES);
    }

// An instance method so that particular AcptTypes can override the allocation.
    Object[] allocateVector(Class elementClass, int length)
    {
      return (Object[])java.lang.reflect.Array.newInstance(elementClass, length);
    }

	Field getDeclaredField(String name) throws AcptException
	{
          Exception firstException=null;
          Class type;
          // Searches the superclass chain and reports the first exception, which comes from the
          // type class itself.
          for (type=typeClass; type!=null; type=type.getSuperclass())
          {
            try
            {
              return type.getDeclaredField(name);
            }
            catch (Exception e)
            {
              if (firstException==null)
                  firstException=e;
            }
          }
          throw new AcptException(AcptException.NO_SUCH_FIELD, name, getTypeClassName(), firstException);
	}

	Object newInstance() throws AcptException
	{
          try
          {
            return typeClass.newInstance();
          }
          catch (Exception e)
          {
            throw new AcptException(AcptException.CANT_INSTANTIATE, getTypeClassName(), e);
          }
	}
	String getTypeClassName()
	{
          if (typeClass==null)
		return "null";
          return typeClass.getName();
	}

	void compatible(AcptType other, Hashtable hereBefore) throws AcptException
	{
            if(dead) throw new AcptException(AcptException.NO_SUCH_TYPE);
            // The base version always throws: FLAVOUR_MISMATCH on a flag mismatch, SCALAR_TYPE_MISMATCH
            // otherwise. Types that can be compatible override it.
            if(getFlags()!=other.getFlags())
              throw new AcptException(AcptException.FLAVOUR_MISMATCH, this, other);

            throw new AcptException(AcptException.SCALAR_TYPE_MISMATCH, this, other);
	}

	abstract int getFlags() throws AcptException;

	abstract int getDetail() throws AcptException;

	abstract Object read(AcptInputStream stream) throws AcptException;
	abstract void write(AcptOutputStream stream, Object value) throws AcptException;
	abstract void referenced(BitSet localUsed, Vector refs) throws AcptException;
	void sendTypeExtra(AcptOutputStream stream) throws AcptException {}

	boolean classMatches(Object thing)
	{
            return typeClass.isInstance(thing);
	}

//The integer ACPT type identifier for instances of this class.
	int getId() throws AcptException
	{
            if(dead) throw new AcptException(AcptException.NO_SUCH_TYPE);
            return id;
	}

	void setId(int id) throws AcptException
	{
          if(dead) throw new AcptException(AcptException.NO_SUCH_TYPE);
          this.id=id;
	}

	void setBuiltinId(int id)
	{
          this.id=id;
	}

	void setStreamId(int id)
	{
          this.id=id;
          isStream=true;
	}

	Object readVector(AcptInputStream stream, int count, Class elementClass) throws AcptException
	{
		Object[] ret=allocateVector(elementClass, count);
		for(int i=0; i<count; i++)
		{
			ret[i]=read(stream);
		}
		return ret;
	}

	void writeVector(AcptOutputStream stream, Object vector, Class elementClass) throws AcptException
	{
            Object vec[] = (Object[])vector;
            for(int i=0; i<vec.length; i++)
            {
                write(stream, vec[i]);
            }
	}

	void sendObjectDetails(AcptOutputStream stream) throws AcptException
	{
		// The id occupies the upper 16 bits, so id 130 becomes 0x00820000.
		stream.writeInt32(getId()<<16);
	}

	final void sendType(AcptOutputStream stream) throws AcptException
	{
		if(dead)
			throw new AcptException(AcptException.NO_SUCH_TYPE);

		// The definition layout is the 0xffff marker, the id, the flags and the detail, followed
		// by any subclass extra.
		stream.writeInt32(0xffff); //This is a type definition
		stream.writeInt32(getId()); //this is the typeNo
		stream.writeInt32(getFlags()); //this is the type flags
		stream.writeInt32(getDetail()); //this is the type detail
		sendTypeExtra(stream);
	}

	/**
	 * Pool bit i corresponds to id i + 128.
	 */
	static final int MAX_BUILTIN_TYPES=128;
	static final int INT_SIZE=4;
	static final int VECTOR_MASK=0x1;
	static final int V_VECTOR_MASK=0x2;
	static final int LONG_MASK=0x4;
	static final int STRING_MASK=0x8;
	static final int STRUCT_MASK=0x30;
	static final int HAS_STRUCTURE_MASK=0x10;
	static final int ABSTRACT_MASK=0x40;
	static final int STRUCT=0x30;
	static final int UNION=0x10;
        static final int UNSET_FLAG=0x1;
        private boolean isStream=false;
/**
 * Provides a name for the type.
 */
        public String name=null;

// Replaces an abstract type with its implementation in every defined type.
        static synchronized void replaceAllOccurrencesOf( AbstractType abstract_type, AcptType actual_type )
        {
          int n = definedTypes.size();
          for(int i=0;i<n;i++)
          {
            // Types that have already been collected are skipped.
            AcptType t = (AcptType)((WeakReference)definedTypes.elementAt(i)).get();

            if(t!=null)
              t.replaceOccurrencesOf( abstract_type, actual_type );
          }
          return;
        }

	void replaceOccurrencesOf( AbstractType abstract_type, AcptType actual_type )
        {
          return;
        }

	// Static, so it holds the same lock as replaceAllOccurrencesOf.
	private static synchronized void removeFromDefinedTypes(AcptType type)
	{
		int n = definedTypes.size();
		// Stops at the first match. Entries for collected types met on the way are removed too:
		// a type closed by finalize finds its own entry already cleared.
		for(int i=n-1; i>=0; i--)
		{
			try
			{
				WeakReference w = (WeakReference)definedTypes.elementAt(i);
				AcptType t = (AcptType)w.get();
				if(t==null)
					definedTypes.removeElementAt(i);
				else if(t==type)
				{
					definedTypes.removeElementAt(i);
					break;
				}
			}
			catch(Exception e)
			{
			}
		}
	}
 /**
 * AcptValue Kleenian value representing true.
 */
  public static final byte KLEENIAN_TRUE  = -1;
 /**
 * AcptValue Kleenian value representing false.
 */
  public static final byte KLEENIAN_FALSE =  0;
 /**
 * AcptValue Kleenian value representing maybe.
 */
  public static final byte KLEENIAN_MAYBE =  1;
}
