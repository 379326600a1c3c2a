package com.talromex.core.acpt;

import java.util.Hashtable;

/**
 * A vector whose length is part of the type. The length travels in the type definition, and values
 * carry only their elements.
 */
public class FixedVectorType extends LongVectorType
{
  int length;
  public FixedVectorType(AcptType elementType, int length)
  {
    super(elementType);
    this.length=length;
  }

/**
  Creates a FixedVectorType on a element type with a specified elementClass.
 * @param elementType This will set the AcptType of the elements
 * @param elementClass The class of each object in the fixed vector of objects
 * @param length The length of the vector
 */
  public FixedVectorType(AcptType elementType, Class elementClass, int length)
  {
    super(elementType, elementClass);
    this.length=length;
  }

    public FixedVectorType( Class collectionClass, AcptType elementType, int length)
    {
        super( collectionClass, elementType);
        this.length=length;
    }
  public FixedVectorType(Class typeClass, String slotName, AcptType elementType,
                         Class elementClass, int length)
    throws AcptException
  {
    super(typeClass, slotName, elementType, elementClass);
    this.length=length;
  }

  public FixedVectorType(Class typeClass, String slotName, AcptType elementType,
                         int length)
    throws AcptException
  {
    super(typeClass, slotName, elementType);
    this.length=length;
  }

  public FixedVectorType(Class typeClass, String slotName, Class collectionClass,
                         AcptType elementType, int length)
    throws AcptException
  {
    super(typeClass, slotName, collectionClass, elementType);
    this.length=length;
  }
  public int getLength()
  {
    return length;
  }
  /**
   * Checks to see if the AcptType was created as a FixedVectorType
   * @return boolean True if the AcptType was created as a FixedVectorType
   */
  public final boolean isFixedVector()
  {
    return true;
  }
  public final boolean isLongVector()
  {
    return false;
  }
  String getTypeClassName()
  {
    // With a slot field the type is named after the type or its class. Otherwise the name is the
    // element class plus the length, for example "class java.lang.String[3]".
    if(slotField!=null)
    {
        if (name!=null)
        {
          return name;
        }
        else return getTypeClass().getName();
    }

    String ecn;
    if(elementClass!=null)
        ecn=elementClass.toString();
    else ecn=elementType.getNameOfClassAsElementOfArray();

    return ecn+"["+length+"]";
  }
  void compatible(AcptType other, Hashtable hereBefore) throws AcptException
  {
    super.compatible(other, hereBefore);
    // The cast assumes other is a FixedVectorType, and super.compatible runs first.
    if(length!=((FixedVectorType)other).length)
      throw new AcptException(AcptException.LENGTH_MISMATCH, length,
                             ((FixedVectorType)other).length);
  }
  int getFlags()
  {
    // The flags are always UNSET_FLAG alone.
    return UNSET_FLAG;
  }
  /**
   * No length is read from the stream; the type's own length is used.
   */
  int readLength(AcptInputStream stream) throws AcptException
  {
    return length;
  }
  void sendTypeExtra(AcptOutputStream stream) throws AcptException
  {
    stream.writeInt32(length);
  }
  /**
   * Writes nothing. It only rejects a value whose length differs from the fixed length.
   */
  void writeLength(AcptOutputStream stream, int length) throws AcptException
  {
    if(this.length!=length)
      throw new AcptException(AcptException.BAD_LENGTH,
                                       this.length, length);
  }
}
