package com.talromex.serf.acpt.geometry;

import com.talromex.geospatial.geometry.PointList;

import java.util.ArrayList;

/**
 * ArrayList of points that is also the PointList handed out by MagikGeometryFactory.
 */
public final class CoordinateList extends ArrayList<com.talromex.ogc.geometry.Point> implements PointList {
    private static final long serialVersionUID = 606664799240742359L;

    /**
     * Create an empty CoordinateList.
     */
    public CoordinateList() {
        super();
    }

    /**
     * Create a CoordinateList with a capacity of initialCapacity.
     */
    public CoordinateList(int initialCapacity) {
        super(initialCapacity);
    }

    /*
     * Adds a point to the list.
     */
    public boolean add(com.talromex.ogc.geometry.Point point) {
        // Delegates unchanged to ArrayList.add, so it always returns true.
        return super.add(point);
    }
}
