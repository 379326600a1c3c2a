package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.Coordinate;

import java.io.Serializable;

/** Bean to store and read Node definition. */
public class Node
        implements Serializable {

    private static final long serialVersionUID = -8614798629945978465L;

    /**
     * The identifier is a long array, the same form as RawGeometry.id.
     */
    public long[] nodeId;
    public Coordinate coord;

}
