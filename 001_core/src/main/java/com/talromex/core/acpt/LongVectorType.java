/*
 * Maps a wire vector whose length comes before its elements onto a Java array, a Collection, or a
 * field of another object that holds either of these. read gets the length from readLength and
 * lets the element type decode that many elements into an array. It then copies them into a new
 * collectionClass instance if one is set, and stores the result in slotField of a new type-class
 * instance if a slot is set. write undoes the same layers in reverse before calling writeLength
 * and the element type's writeVector. readLength and writeLength are the only places that choose
 * the length encoding, so ShortVectorType overrides just those two.
 */
package com.talromex.core.acpt;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.BitSet;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A long vector.  The length is sent as a 32-bit value.
 *
 *  On the Java side the vector is an array, an instance of collectionClass,
 *  or either of these held in the slot slotField of an instance of the
 *  type class.
 */
public class LongVectorType extends AcptType {

    /**
     * Decodes and encodes each element; replaceOccurrencesOf compares it by identity.
     */
    AcptType   elementType;
    /**
     * Java class of the array elements handed to readVector and writeVector; for collection
     * mappings it is the element type's own class.
     */
    Class      elementClass;
    /**
     * Set only when a slot name is given; when it is non-null, the vector lives in this field of a
     * type-class instance instead of being the value itself.
     */
    Field      slotField = null;
    /**
     * When non-null, values are Collections of this class, and read needs it to have a public
     * no-argument constructor.
     */
    Class      collectionClass = null;
    
    /**
     * Plain array mapping whose elements use the element type's own array-element class.
     */
    public LongVectorType( AcptType elementType ) {
        //The type class is the element type's vector class.
        
        super( -1, elementType.getVectorClass() );
        this.elementType = elementType;
        this.elementClass = elementType.getClassAsElementOfArray();
    }


    /**
     * Plain array mapping whose Java class is the array class of elementClass; for example,
     * int.class gives int[].
     */
    public LongVectorType( AcptType elementType, Class elementClass ) {
        super( -1, Array.newInstance( elementClass, 0 ).getClass() );
        this.elementType = elementType;
        this.elementClass  = elementClass;
    }


    /**
     *  Maps the vector to instances of the given Collection class.
     */

    public LongVectorType( Class collectionClass, AcptType elementType ) {
        // read casts what readVector returns to Object[], so this collection mapping needs the
        // elements held as objects, not primitives.
        super( -1, collectionClass );
        this.elementType = elementType;
        this.elementClass  = elementType.getTypeClass();
        this.collectionClass = collectionClass;
    }


    public LongVectorType( Class typeClass, String slotName,
                            AcptType elementType ) throws AcptException {
        this( typeClass, slotName, elementType,
                                    elementType.getClassAsElementOfArray() );
    }


    /**
     * slotField stays null when slotName is null, so values are then handled as plain arrays,
     * though typeClass is still the reported type class.
     */
    public LongVectorType( Class typeClass, String slotName,
                            AcptType elementType, Class elementClass )
                                                    throws AcptException {
        super( typeClass );
        this.elementType = elementType;
        this.elementClass  = elementClass;
        if( slotName != null )
            slotField  = getDeclaredField( slotName );
    }


    /**
     *  The vector is held as an instance of collectionClass, in the named
     *  slot of typeClass if a slot name is given.
     */

    public LongVectorType( Class typeClass, String slotName,
                            Class collectionClass, AcptType elementType )
                                                    throws AcptException {
        super( typeClass );
        this.elementType = elementType;
        this.elementClass  = elementType.getTypeClass();
        this.collectionClass = collectionClass;
        if( slotName != null )
            slotField  = getDeclaredField( slotName );
    }


    @Override
    public AcptType getElementType() { return elementType; }

    @Override
    public boolean isLongVector() { return true; }

    @Override
    public boolean isVector() { return true; }


    @Override
    String getTypeClassName() {
        String result;

        // Slot mappings report the type's name if set, or else the type class name. Collection
        // mappings report collectionClass.toString(), such as "class java.util.Vector". Arrays
        // append "[]" to the element class string, so int elements give "int[]".
        if( slotField != null ) {
            if( name != null )
                return( name );
            else
                return getTypeClass().getName();
        }
        else if( collectionClass != null )
            return collectionClass.toString();
        else {
            if( elementClass != null )
                result = elementClass.toString();
            else
                result = elementType.getNameOfClassAsElementOfArray();
            return result + "[]";
        }
    }


    @Override
    void compatible( AcptType recvType, Hashtable hereBefore )
                                                    throws AcptException {
        // hereBefore maps each vector type being checked to its receiver partner, so a recursive
        // type meets itself again here. The same partner ends the check as a match, and a
        // different one is a RECURSIVE_MISMATCH.
        AcptType oldType  = (AcptType )hereBefore.get( this );
        if( oldType != null ) {
            if( oldType != recvType )
                throw new AcptException( AcptException.RECURSIVE_MISMATCH, this, recvType );
            return;
        }
        // Differing flags go to the base class check; the cast below needs the receiver to be a
        // LongVectorType.
        if( getFlags() != recvType.getFlags() )
            super.compatible( recvType, hereBefore );
        // Recorded before descending so that a cycle through the element type stops at the lookup
        // above; removed afterwards so that later, unrelated checks of this type start fresh.
        hereBefore.put( this, recvType );
        try {
            elementType.
                compatible( ((LongVectorType )recvType).elementType,
                                                        hereBefore );
        }
        catch( AcptException e ) {
            // Element type failures are passed to via with ES_VECTOR_ELEMENT and this vector's
            // description.
            e.via( AcptException.ES_VECTOR_ELEMENT, toString() );
        }
        hereBefore.remove( this );
    }


    @Override
    int getFlags() { return 7; }

	
    /**
     * The detail sent alongside the flags is the element type's id.
     */
    @Override
    int getDetail() throws AcptException { return elementType.getId(); }


    @Override
    Object read( AcptInputStream in ) throws AcptException {
        // Length first, then exactly that many elements, each decoded by the element type.
        int length = readLength( in );
        Object elements = elementType.readVector( in, length, elementClass );
        if( collectionClass != null ) {
            Collection opaquish;
            try {
                // Each value gets a new empty collection from the no-argument constructor; any
                // failure becomes CANT_INSTANTIATE.
                opaquish = (Collection )collectionClass.newInstance();
            }
            catch( Exception e ) {
                throw new AcptException( AcptException.CANT_INSTANTIATE,
                                    collectionClass.toString(), e );
            }
            // Elements are added in wire order, so a List keeps that order while a Set may drop
            // duplicates.
            Object [] objs = (Object [] )elements;

            for( int i = 0;  i < objs.length;  i ++ )
                opaquish.add( objs[ i ] );
            elements = opaquish;
        }

        if( slotField == null )
            return elements;
        // Slot mapping: a fresh type-class instance receives the array or collection in slotField,
        // and its other fields keep whatever newInstance gives them.
        Object obj = newInstance();
        try { slotField.set( obj, elements ); }
        catch( Exception e ) {
            throw new AcptException( AcptException.CANT_ACCESS_FIELD,
                                slotField.getName(),
                                getTypeClassName(), e );
        }
        return obj;
    }
    

    /**
     *  Overridden in ShortVectorType
     */

    int readLength( AcptInputStream in )
                                    throws AcptException {
        // Reads an unsigned 32-bit length. A value above Integer.MAX_VALUE, such as 0xFFFFFFFF =
        // 4294967295, cannot size a Java array and raises LENGTH_TOO_LONG, while 5 passes through
        // as 5.
        long length = in.readUInt32();
        if( length < 0 || length > Integer.MAX_VALUE )
            throw new AcptException( AcptException.LENGTH_TOO_LONG, (int )length );
        return (int )length;
    }


    @Override
    void referenced( BitSet past, Vector refs ) throws AcptException {
        // Types already defined to the receiver add nothing. Otherwise the element type is visited
        // first so that it lands in refs before this vector, whose detail is the element type's
        // id.
        if( definedToReceiver( past ) )
            return;
        elementType.referenced( past, refs );
        addReference( refs );
    }

	
    @Override
    void write( AcptOutputStream out, Object collection )
                                                    throws AcptException {
        if( slotField != null ) {
            // Unwraps the field first and then the collection, mirroring read in reverse.
            try { collection = slotField.get( collection ); }
            catch( Exception e ) {
                throw new AcptException( AcptException.CANT_ACCESS_FIELD, 
                                slotField.getName(),
                                getTypeClassName(), e );
            }
        }

        // toArray gives the collection's iteration order, which becomes the wire order.
        if( collectionClass != null )
            collection = ((Collection )collection).toArray();
        // The length goes before the elements; ShortVectorType's writeLength refuses lengths over
        // 255 at this point.
        writeLength( out, Array.getLength( collection ) );
        try {
            elementType.writeVector( out, collection, elementClass );
        }
        catch( AcptException e ) {
            e.via( AcptException.ES_VECTOR_ELEMENT, toString() );
        }
    }


    /**
     *  Overriden in ShortVectorType
     */

    void writeLength( AcptOutputStream out, int length )
                                                throws AcptException {
        // Full 32-bit length, which holds any Java array length.
        out.writeInt32( length );
    }


    @Override
    void replaceOccurrencesOf( AbstractType oldType, AcptType newType ) {
        // Only the direct element type is swapped, by identity; nested types are handled by their
        // own replaceOccurrencesOf.
        if( elementType == oldType )
            elementType = newType;
    }
}
