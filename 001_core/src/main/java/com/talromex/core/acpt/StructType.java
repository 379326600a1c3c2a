/*
 * Maps a fixed sequence of slots, each with its own type and nullable flag, onto the declared
 * fields of a Java class. read creates an instance with newInstance and fills the slots in order
 * through populateSlot, and write pulls them out through getSlotValue in the same order, so a
 * subclass can change where slots are stored by overriding those two methods. A nullable slot
 * carries a one-byte marker before its value. sendTypeExtra describes each slot's nullability and
 * type id. compatible compares slots in pairs, guarding against cycles with hereBefore and
 * recording success in lastCompatible.
 */
package com.talromex.core.acpt;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  The slots of a structure are numbered from zero.  For a Java class,
 *  each slot is held in a declared field of the type class.
 */

public class StructType extends AcptType {
    /**
     * Starts empty so that the constructor which leaves slots to subclasses still yields a
     * zero-slot struct rather than null.
     */
    StructTypeElement slots[] = new StructTypeElement [ 0 ];

    /**
     * slotNames, types and nullable are parallel arrays; slotNames.length sets the slot count, and
     * each name goes through getDeclaredField on typeClass.
     */
    public StructType( Class typeClass, String slotNames[],
                        AcptType types[], boolean nullable[] )
                                                    throws AcptException {
        super( typeClass );
        slots = new StructTypeElement[ slotNames.length ];
        for( int i = 0;  i < slotNames.length;  i ++ )
            slots[ i ] = new StructTypeElement( getDeclaredField( slotNames[ i ] ),
                        nullable[ i ], types[ i ] );
    }

    public StructType( Class javaClass, ElDef [] eldefs )
                                                    throws AcptException {
        this( javaClass, ElDef.names( eldefs ),
                ElDef.types( eldefs ), ElDef.nullables( eldefs ) );
    }


    /**
     *  The slots have neither a field nor an index.
     */

    StructType( AcptType[] types, boolean[] nullables )
                                                    throws AcptException {
        // types and nullables are parallel, and types.length decides the slot count.
        slots = new StructTypeElement [ types.length ];
        for( int i = 0;  i < types.length;  i ++ )
            slots[ i ] = new StructTypeElement( nullables[ i ], types[ i ] );
    }


    /**
     *  Leaves the slots empty for subclasses to fill in.
     */

    StructType( Class typeClass ) throws AcptException {
        super( typeClass );
    }


    @Override
    public AcptType[] getFields() {
        // Builds a fresh array from slots on each call, so callers can change it without altering
        // the slots; the element types are shared.
        AcptType result[] = new AcptType[ slots.length ];
        for( int i = 0;  i < slots.length;  i ++ )
            result[ i ] = slots[ i ].type;
        return result;
    }

    @Override
    public boolean[] getNullables() {
        boolean result[] = new boolean[ slots.length ];
        for( int i = 0;  i < slots.length;  i ++ )
            result[ i ] = slots[ i ].nullable;
        return result;
    }

    @Override
    public boolean isStruct() { return true; }

    @Override
    void compatible( AcptType recvType, Hashtable hereBefore )
                                                    throws AcptException {
        StructTypeElement recvSlot, ourSlot;
        AcptType oldType;

        //Skip the check if this type was already found compatible with it.

        if( this == recvType.lastCompatible )
            return;
        // Differing flags go to the base class check; the cast below needs the receiver to be a
        // StructType.
        if( getFlags() != recvType.getFlags() )
            super.compatible( recvType, hereBefore );
        StructType recvStruct = (StructType )recvType;
        // A type already in hereBefore is inside its own check: the same receiver partner counts
        // as a match for the cycle, and a different one is a RECURSIVE_MISMATCH.
        oldType  = (AcptType )hereBefore.get( this );
        if( oldType != null ) {
            if( oldType != recvType )
                throw new AcptException( AcptException.RECURSIVE_MISMATCH, this, recvType );
            return;
        }

        int slotCount;
        // Slot counts must agree exactly; for example, 3 here against 4 received gives
        // NFIELDS_MISMATCH with 3 and 4.
        if( (slotCount = slots.length) != recvStruct.slots.length )
            throw new AcptException( AcptException.NFIELDS_MISMATCH,
                            slotCount, recvStruct.slots.length );
        hereBefore.put( this, recvType );
        for( int i = 0;  i < slotCount;  i ++ ) {
            ourSlot  = slots [ i ];
            recvSlot = recvStruct.slots[ i ];
            // Slots are matched by position only, not by name, and their nullability must agree
            // before the slot types are compared.
            if( ourSlot.nullable != recvSlot.nullable )
                throw new AcptException( AcptException.FIELD_FLAGS_MISMATCH,
                        new Integer( i ), new Boolean( ourSlot.nullable ),
                        new Boolean( recvSlot.nullable ) );
            try { ourSlot.type.compatible( recvSlot.type, hereBefore ); }
            catch( AcptException e ) {
                // Slot failures are passed to via with ES_FIELD, the slot index and this struct's
                // description.
                e.via( AcptException.ES_FIELD, new Integer( i ), toString() );
            }
        }
        // Cleared so that later checks of this type start without the cycle record.
        hereBefore.remove( this );

        //Remember the successful check.

        recvStruct.lastCompatible = this;
    }


    @Override
    int getFlags() { return STRUCT; }

    /**
     * The detail sent alongside the flags is the slot count.
     */
    @Override
    int getDetail() { return slots.length; }


    @Override
    Object read( AcptInputStream in ) throws AcptException {
        Object result;
        StructTypeElement slot;

        result = newInstance();
        for( int i = 0;  i < slots.length;  i ++ ) {
            slot = slots[ i ];
            // A nullable slot has a marker byte whose low bit means null: 0x01 or 0x03 stores null
            // and reads no value, while 0x00 or 0x02 goes on to read the slot's value.
            if( slot.nullable && (in.readUInt8() & 1) != 0 ) {
                populateSlot( result, slot, null );
                continue;
            }
            // Values are read strictly in slot order, matching write and sendTypeExtra.
            populateSlot( result, slot, slot.type.read( in ) );
        }
        return result;
    }


    @Override
    void referenced( BitSet past, Vector refs )
                                        throws AcptException {
        if( definedToReceiver( past ) )
            return;
        // Every slot type is visited before this struct is added, so the types whose ids it sends
        // come first in refs.
        for( int i = 0;  i < slots.length;  i ++ )
            slots[ i ].type.referenced( past, refs );
        addReference( refs );
    }


    @Override
    void sendTypeExtra( AcptOutputStream out ) throws AcptException {
        StructTypeElement slot;

        for( int i = 0;  i < slots.length;  i ++ ) {
          slot = slots[ i ];
          // Two 32-bit words per slot, the nullable flag and then the type id, so 3 slots give 24
          // bytes.
          out.writeInt32( slot.nullable ? 1 : 0 );
          out.writeInt32( slot.type.getId() );
        }
    }


    @Override
    void write( AcptOutputStream out, Object obj ) throws AcptException {
        StructTypeElement slot;
        Object slotValue;
		
        for( int i = 0;  i < slots.length;  i ++ ) {
            slot = slots[ i ];
		  
            slotValue = getSlotValue( obj, slot );
            // A nullable slot writes marker 1 for null and stops there, or 0 followed by the
            // value; non-nullable slots get no marker.
            if( slot.nullable ) {
                if( slotValue == null ) {
                    out.writeInt8( (byte )1 );
                    continue;
                }
                else
                    out.writeInt8( (byte )0 );
            }

            try {
                // A null in a non-nullable slot raises NULL_ADDR unless the slot's type is
                // BuiltinType.UNSET, which is handed the null.
                if( slotValue == null && slot.type != BuiltinType.UNSET )
                    throw new AcptException( AcptException.NULL_ADDR );
                slot.type.write( out, slotValue );
            }
            catch( AcptException e ) {
                // Errors are passed to via with the slot's field name or index and the type class
                // name.
                e.via( AcptException.ES_FIELD, slot.id(),
                                                        getTypeClassName() );
            }
        }
    }


    /**
     * Stores a decoded value by reflection, and any reflection failure becomes CANT_ACCESS_FIELD;
     * subclasses override this together with getSlotValue to keep slots elsewhere.
     */
    void populateSlot( Object target, StructTypeElement slot, Object value )
			                            throws AcptException {
        try { slot.field.set( target, value ); }
        catch( Exception e ) {
            throw new AcptException( AcptException.CANT_ACCESS_FIELD,
                                slot.field.getName(), getTypeClassName(), e );
        }
    }


    /**
     * Reads a slot's value by reflection, reporting failures as CANT_ACCESS_FIELD.
     */
    Object getSlotValue( Object object, StructTypeElement slot ) throws AcptException {
        try { return slot.field.get( object ); }
        catch( Exception e ) {
          throw new AcptException( AcptException.CANT_ACCESS_FIELD,
                             slot.field.getName(), getTypeClassName(), e );
        }
    }


    @Override
    void replaceOccurrencesOf( AbstractType oldType, AcptType newType ) {
        // Swaps every slot whose type is oldType by identity, since several slots may share one
        // type.
        for( int i = 0;  i < slots.length;  i ++ )
            if( slots[ i ].type == oldType )
                slots[ i ].type = newType;
    }
}
