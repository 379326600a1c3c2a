package com.talromex.core.acpt;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

/** The stub type that is used to replace a declaration in a channel
  * when it is referred to before it is defined. 
  */
public class AbstractType extends AcptType {

void compatible(AcptType ty, Hashtable hereBefore) throws AcptException {
    throw new AcptException(AcptException.TYPE_IS_ABSTRACT, this);
}

@Override
int getFlags() {
    // Flag value identifying an abstract type
    return ABSTRACT_MASK;
}

@Override
public boolean isAbstract() {
    return true;
}

@Override
Object read(AcptInputStream stream) throws AcptException {
    throw new AcptException(AcptException.TYPE_IS_ABSTRACT, this);
}

@Override
int getDetail() {
    return 0;
}

@Override
void referenced(BitSet local_used, Vector refs) throws AcptException {
    throw new AcptException(AcptException.TYPE_IS_ABSTRACT, this);
}

@Override
void write(AcptOutputStream stream, Object inst) throws AcptException {
    throw new AcptException(AcptException.TYPE_IS_ABSTRACT, this);
}

@Override
void sendTypeExtra(AcptOutputStream stream) throws AcptException {
}

public AcptType instantiate(AcptType ty) throws AcptException {
    if (ty.getFlags() == ABSTRACT_MASK)
	throw new AcptException(AcptException.TYPE_IS_ABSTRACT, ty);

    replaceAllOccurrencesOf(this, ty);
    return ty;
}

} // End of class AbstractType
