/*
 * Each constant fixes three facts when the enum is loaded: whether it is a collection, its
 * topological dimension, and its OGC interface. The getters only return these facts, and nothing
 * changes them afterwards.
 */
package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.Curve;
import com.talromex.ogc.geometry.Geometry;
import com.talromex.ogc.geometry.MultiCurve;
import com.talromex.ogc.geometry.MultiPoint;
import com.talromex.ogc.geometry.MultiPolygon;
import com.talromex.ogc.geometry.Point;
import com.talromex.ogc.geometry.Polygon;

/**
 * The kinds of geometry a feature can hold, with their topological dimension and the OGC
 * interface each one stands for. TEXT has no OGC interface.
 */
public enum FeatureGeometryType {
    POINT(false, 0, Point.class),
    CURVE(false, 1, Curve.class),
    POLYGON(false, 2, Polygon.class),
    /**
     * A collection has the dimension of its members: MULTI_CURVE is 1, like CURVE.
     */
    MULTI_POINT(true, 0, MultiPoint.class),
    MULTI_CURVE(true, 1, MultiCurve.class),
    MULTI_POLYGON(true, 2, MultiPolygon.class),
    /**
     * TEXT is neither a collection nor extended, and is given dimension 0 like a point.
     */
    TEXT(false, 0, null);

    private final boolean collection;
    private final int dimension;
    private final Class<? extends Geometry> ogcGeometryClass;

    private FeatureGeometryType(boolean collection, int dimension, Class<? extends Geometry> ogcGeometryClass) {
        this.collection = collection;
        this.dimension = dimension;
        this.ogcGeometryClass = ogcGeometryClass;
    }

    public boolean isCollection() {
        return collection;
    }

    public int getDimension() {
        return dimension;
    }

    /**
     * Null for TEXT, so a caller that maps a kind back to an OGC interface must check for it.
     */
    public Class<? extends Geometry> getOgcGeometryClass() {
        return ogcGeometryClass;
    }
}
