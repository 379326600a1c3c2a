/*
 * Describes a string with a fixed upper bound on its length, carried by one of the builtin string
 * types chosen from the character type and the bound. Reading goes straight to that builtin type.
 * Writing checks the length first and then delegates. Its type definition adds the bound after the
 * standard fields, and its detail is the character type's id.
 */
package com.talromex.core.acpt;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

public final class BoundedStringType extends AcptType
{
  private int maxLength;
  private AcptType actualType,elementType;
  public BoundedStringType(AcptType charType, int maxLength)
    throws AcptException
  {
    super(String.class);
    // A bound below 256 picks the short builtin form: 255 gives a short string type, 256 a long
    // one.
    boolean isShort=maxLength<256;
    this.maxLength=maxLength;
    this.elementType=charType;

    if(charType==BuiltinType.CHAR8)
      actualType=isShort ? BuiltinType.SHORT_STRING8 :
                           BuiltinType.LONG_STRING8;
    else if(charType==BuiltinType.CHAR8_TO_16)
      actualType=isShort ? BuiltinType.SHORT_STRING8_TO_16 :
                           BuiltinType.LONG_STRING8_TO_16;
    else if(charType==BuiltinType.CHAR16)
      actualType=isShort ? BuiltinType.SHORT_STRING16 :
                           BuiltinType.LONG_STRING16;
    else
      throw new AcptException(AcptException.BAD_BOUNDED_STRING);
  }
  public final boolean isBoundedString()
  {
    return true;
  }
  public final boolean isString()
  {
    return true;
  }
  public final int getLength()
  {
    return maxLength;
  }
  public AcptType getElementType()
  {
    return elementType;
  }
  String getTypeClassName()
  {
    // The bound includes the terminator, so a maxLength of 10 is reported as "max 9".
    return "String[max "+(maxLength-1)+"])";
  }
  void compatible(AcptType other, Hashtable hereBefore) throws AcptException
  {
    if(!(other instanceof BoundedStringType))
      throw new AcptException(AcptException.FLAVOUR_MISMATCH, getClass(), other.getClass());
    if(((BoundedStringType)other).maxLength!=maxLength)
      throw new AcptException(AcptException.LENGTH_MISMATCH, maxLength,
		         ((BoundedStringType)other).maxLength);
    try
    {
      actualType.compatible(((BoundedStringType)other).actualType,hereBefore);
    }
    catch(AcptException e)
    {
      e.via(AcptException.ES_VECTOR_ELEMENT, toString());
    }
  }
  void referenced(BitSet localUsed, Vector refs) throws AcptException
  {
    if(definedToReceiver(localUsed))
      return;
    addReference(refs);
  }
  int getFlags() throws AcptException
  {
    // Only the long and string bits of the backing type's flags are kept, with UNSET_FLAG added.
    return (actualType.getFlags()&(LONG_MASK|STRING_MASK))|UNSET_FLAG;
  }
  int getDetail() throws AcptException
  {
	return elementType.getId();
  }
  Object read(AcptInputStream stream) throws AcptException
  {
    return actualType.read(stream);
  }
  void sendTypeExtra(AcptOutputStream stream) throws AcptException
  {
    // The bound follows the standard definition fields so the receiver can rebuild the same limit.
    stream.writeInt32(maxLength);
  }
  void write(AcptOutputStream stream, Object value) throws AcptException
  {
    // The maximum length counts the terminator as well.
    if(((String)value).length()>=maxLength)
      throw new AcptException(AcptException.STRING_TOO_LONG, maxLength,
                             ((String)value).length());

    // This is reached only for strings shorter than the bound: with maxLength 10, a 9-character
    // string is written and a 10-character one is rejected.
    actualType.write(stream, value);
  }
}
