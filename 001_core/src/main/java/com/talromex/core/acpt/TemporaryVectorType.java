package com.talromex.core.acpt;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A fixed vector whose elements are held in an Object array.
 */

final class TemporaryVectorType extends FixedVectorType {

	/**
	 * The elements are held as Objects.
	 */
    
    TemporaryVectorType( AcptType elementType, int length )
                                                throws AcptException {
        super( elementType, Object.class, length );
    }

	
    /**
     * Checks the element types and takes over the receiver's length.  An
     * empty vector with an EMPTY_VECTOR element type on either side matches.
     */
    
	@Override
	void compatible(AcptType recvType, Hashtable hereBefore)
			throws AcptException {
        recvType = (TemporaryVectorType )recvType;
        if( length == 0
            && (elementType == BuiltinType.EMPTY_VECTOR
            || ((TemporaryVectorType )recvType).elementType == BuiltinType.EMPTY_VECTOR) )
            return;
        elementType.compatible( ((TemporaryVectorType )recvType).
                                                elementType, hereBefore );
        length = ((TemporaryVectorType )recvType).length;
	}


    /**
     * Never defined to the receiver.
     */
	@Override
	boolean definedToReceiver(BitSet past) throws AcptException {
		return false;
	}


    /**
     * Only the element type is referenced.
     */
    
    @Override
    void referenced( BitSet past, Vector refs ) throws AcptException {
		elementType.referenced( past, refs );
    }

	
	/**
     * Sends the element type id in the upper 16 bits with 0x100, then the
     * length.
	 */
	
	@Override
	void sendObjectDetails(AcptOutputStream out) throws AcptException {
        out.writeInt32( (int )(elementType.getId() << 16 | 0x100L) );
        out.writeInt32( length );
	}

	
	@Override
    public final boolean isObjectVector() { return true; }
    
	
    /**
     *  The element type of the vector.
     */
    
	@Override
    public final AcptType getScalarType() { return elementType; }
}
