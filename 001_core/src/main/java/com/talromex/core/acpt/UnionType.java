/*
 * Sends a value as one of several member types, tagged by an integer discriminator. discrims and
 * types are parallel arrays. write picks the first member whose classMatches accepts the value and
 * sends that discriminator followed by the value. read finds the first entry equal to the received
 * discriminator and decodes with that member. compatible requires the same discriminators in the
 * same order and compatible member types, using hereBefore against cycles and lastCompatible to
 * remember success.
 */
package com.talromex.core.acpt;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A union.  A value is sent with the discriminator of the first member
 *  type whose class matches it, followed by the value in that type.
 */

public class UnionType extends AcptType {
    /**
     * types[i] is the member used for discriminator discrims[i].
     */
    private AcptType[] types;
    private int[] discrims;

    /**
     * The arrays are stored as given, not copied; read and write index each by the other's length,
     * so the two must be the same length.
     */
    public UnionType( int discrims[], AcptType types[] ) throws AcptException {
    	this.discrims = discrims;
    	this.types = types;
    }


    public UnionType( ElDef [] eldefs ) throws AcptException {
        this( ElDef.index_or_discrims( eldefs ),
                            ElDef.types( eldefs ) );
    }

    /**
     *  Union values are held as Objects in arrays.
     */

    @Override
    Class getClassAsElementOfArray() { return Object.class; }


    @Override
    public AcptType [] getFields() {
    	// Cloned so callers cannot replace members of this union; the member types themselves are
    	// shared.
    	return types.clone();
    }

    @Override
    public int[] getDiscrims() {
    	return discrims.clone();
    }


    @Override
    public boolean isUnion() { return true; }


    @Override
    void compatible( AcptType recvType, Hashtable hereBefore )
                                                    throws AcptException {
        int count;
        AcptType oldType;

        //Skip the check if this type was already found compatible with it.

        if( this == recvType.lastCompatible )
            return;
        // Differing flags go to the base check; after that the receiver is treated as a UnionType.
        if( getFlags() != recvType.getFlags() )
            super.compatible( recvType, hereBefore );

        recvType = (UnionType )recvType;
        // Same cycle guard as in the struct check: the partner already recorded ends the check,
        // and any other partner is a RECURSIVE_MISMATCH.
        oldType  = (AcptType )hereBefore.get( this );
        if( oldType != null ) {
            if( oldType != recvType )
                throw new AcptException( AcptException.RECURSIVE_MISMATCH, this, recvType );
            return;
        }

        if( (count = discrims.length) != ((UnionType )recvType).discrims.length )
            throw new AcptException( AcptException.NFIELDS_MISMATCH, count,
                                    ((UnionType )recvType).discrims.length );
        hereBefore.put( this, recvType );
        for( int i = 0;  i < count;  i ++ ) {
            // Discriminators are compared position by position, so {1, 2} against {2, 1} fails at
            // index 0 even though both hold the same values.
            if( discrims[ i ] != ((UnionType )recvType).discrims[ i ] )
                throw new AcptException( AcptException.DISCRIM_MISMATCH,
                                            new Integer( i ),
                		                    new Integer( discrims[ i ] ),
                                    new Integer( ((UnionType )recvType).discrims[ i ] ) );
            try {
                types[ i ].compatible( ((UnionType )recvType).types[ i ], hereBefore );
            }
            catch( AcptException e ) {
                // Arm failures are passed to via with ES_ARM and the arm index.
                e.via( AcptException.ES_ARM, i );
            }
        }

        // Clears the cycle record, and the receiver remembers this type so the next check between
        // the two returns at once.
        hereBefore.remove( this );
        ((UnionType )recvType).lastCompatible = this;
    }


    /**
     *  True if any member type matches the object.
     */

    @Override
    boolean classMatches( Object obj ) {
        // Checks members in array order and stops at the first match.
        for( int i = 0;  i < types.length;  i ++ )
            if( types[ i ].classMatches( obj ) )
                return true;
        return false;
    }



    @Override
    int getFlags() { return UNION; }


    @Override
    int getDetail() { return types.length; }


    @Override
    Object read( AcptInputStream in ) throws AcptException {
        // Linear search in array order: with discrims {1, 2}, a received 2 is decoded by types[1],
        // and an unlisted 7 gives BAD_DISCRIM.
        int realDiscrim = in.readInt32();
        for( int i = 0;  i < discrims.length;  i ++ )
            if( discrims[ i ] == realDiscrim )
                return types[ i ].read( in );
        throw new AcptException( AcptException.BAD_DISCRIM, realDiscrim );
    }
    

    @Override
    void referenced( BitSet past, Vector refs ) throws AcptException {
        if( definedToReceiver( past ) )
            return;
        // All member types are listed before the union, whose description sends their ids.
        for( int i = 0;  i < types.length;  i ++ )
            types[ i ].referenced( past, refs );
        addReference( refs );
    }


    @Override
    void sendTypeExtra( AcptOutputStream out ) throws AcptException {
        for( int i = 0;  i < types.length;  i ++ ) {
            // Two 32-bit words per arm: the discriminator, then the member type id.
            out.writeInt32( discrims[ i ] );
            out.writeInt32( types[ i ].getId() );
        }
    }


    @Override
    void write( AcptOutputStream out, Object obj ) throws AcptException {
        // Member order decides the arm: if two members both accept a value, the earlier one's
        // discriminator is sent.
        for( int i = 0;  i < types.length;  i ++ ) {
            if( types[ i ].classMatches( obj ) ) {
                out.writeInt32( discrims[ i ] );
                try { types[ i ].write( out, obj ); }
                catch( AcptException e ) {
                    e.via( AcptException.ES_ARM, i );
                }
                return;
            }
        }
        // Reached only when no member accepts the value.
        throw new AcptException( AcptException.BAD_UNION_TYPE, obj.getClass() );
    }


	@Override
	void replaceOccurrencesOf( AbstractType oldType, AcptType newType ) {
		// Replaces every arm whose type is oldType, compared by identity.
		for( int i = 0;  i < types.length;  i ++ )
			if( types[ i ] == oldType )
				types[ i ] = newType;
	}
}
