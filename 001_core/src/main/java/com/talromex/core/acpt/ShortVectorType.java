package com.talromex.core.acpt;

/**
 *  A short vector: the length is sent as a single byte, so at most 255
 *  elements.
 */

public class ShortVectorType extends LongVectorType {
	
	public ShortVectorType( AcptType elementType ) {
		super(elementType);
	}
	
	
	public ShortVectorType( AcptType elementType, Class elementClass ) {
		super(elementType, elementClass);
	}

	
	/**
	 *  Maps the vector to instances of the given Collection class.
	 */
	
	public ShortVectorType( Class collectionClass, AcptType elementType ) {
		super(collectionClass, elementType);
	}


	public ShortVectorType( Class typeClass, String slotName,
			AcptType elementType ) throws AcptException {
		super(typeClass, slotName, elementType);
	}


	public ShortVectorType( Class typeClass, String slotName,
			AcptType elementType, Class elementClass )
	throws AcptException {
		super(typeClass, slotName, elementType, elementClass);
	}
	
	
	/**
	 *  The vector is held as an instance of collectionClass, in the named
	 *  slot of typeClass if a slot name is given.
	 */

	public ShortVectorType( Class typeClass, String slotName,
			Class collectionClass, AcptType elementType )
	throws AcptException {
		super(typeClass, slotName, collectionClass, elementType);
	}

	
	@Override
	public boolean isLongVector() { return false; }
	
	@Override
    public boolean isShortVector() { return true; }

	@Override
	int getFlags() { return 3; }

	
    /**
     *  Overrides LongVectorType's method
     */

	@Override
    int readLength( AcptInputStream in ) throws AcptException {
        return in.readUInt8();
    }

	
    /**
     *  Lengths above 255 cannot be sent.
     */

	@Override
    void writeLength( AcptOutputStream out, int length )
                                                throws AcptException {
        if( length > 255 )
            throw new AcptException( AcptException.LENGTH_TOO_LONG, length );
        out.writeInt8( (byte )length );
    }

}
