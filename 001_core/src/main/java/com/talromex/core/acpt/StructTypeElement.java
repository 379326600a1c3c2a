/*
 * Holds one slot of a struct: its type, its nullable flag, and where its value lives, either a
 * reflected field or an array index.
 */
package com.talromex.core.acpt;

import java.lang.reflect.Field;

final class StructTypeElement {
    Field field;
    int index;
    boolean nullable;
    AcptType type;

    StructTypeElement( Field field, boolean nullable, AcptType type ) {
        this.field = field;
        this.nullable = nullable;
        this.type = type;
    }

    StructTypeElement( int index, boolean nullable, AcptType type ) {
        this.index = index;
        this.nullable = nullable;
        this.type = type;
    }

    StructTypeElement( boolean nullable, AcptType type ) {
        this.nullable = nullable;
        this.type = type;
    }

    /**
     * Names the slot in errors: the field name when there is a field, otherwise the index, which
     * stays 0 for elements built without one.
     */
    Object id() {
        if( field != null )
            return( field.getName() );
        else
            return( new Integer( index ) );
    }
}
