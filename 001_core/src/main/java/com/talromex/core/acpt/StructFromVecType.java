package com.talromex.core.acpt;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 *  A Java class sent as a fixed-length vector.  Instances are read through
 *  a constructor taking the element type's vector class, and written from
 *  the result of their valuesAsVector() method.
 */

public class StructFromVecType extends FixedVectorType {
    private Constructor     constructor;
    private Method          valuesAsVectorMethod;

    /**
     * @param javaClass Java class of this instance
     * @param elementType The type of the elements within this vector
     * @param length The length of this vector
     * @throws AcptException if the constructor or valuesAsVector() is missing
     */
    public StructFromVecType( Class javaClass, AcptType elementType,
                                        int length ) throws AcptException {
        super( javaClass, null, elementType, length );

        Class [] args = new Class[ 1 ];

        args[ 0 ] = elementType.getVectorClass();
        try { constructor = javaClass.getConstructor( args ); }
        catch( Exception e ) {
            throw new AcptException( AcptException.NO_SUCH_CONSTRUCTOR, javaClass,
                   args[ 0 ].getName(), e );
        }

        try { valuesAsVectorMethod =
              javaClass.getMethod( "valuesAsVector", (Class [] )null ); }
        catch( Exception e ) {
            throw new AcptException( AcptException.NO_SUCH_METHOD,
                                    javaClass, "valuesAsVector", e );
        }
    }


    @Override
    Object read( AcptInputStream in ) throws AcptException {
        Object [] args = new Object[ 1 ];

        args[ 0 ] = super.read( in );
        try { return constructor.newInstance( args ); }
        catch( Exception e ) {
            throw new AcptException( AcptException.CANT_INSTANTIATE,
                                                        getTypeClass(), e );
        }
    }


    @Override
    void write( AcptOutputStream out, Object obj ) throws AcptException {
        try {
            super.write( out, valuesAsVectorMethod.invoke( obj ) );
        }
        catch( AcptException e ) {
            e.via( AcptException.ES_VECTOR_ELEMENT, toString() );
        }
        catch( Exception e ) {
            throw new AcptException( AcptException.NO_SUCH_METHOD,
                                    getTypeClass(), "valuesAsVector", e );
        }
    }
}
