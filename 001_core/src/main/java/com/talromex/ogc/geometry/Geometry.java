package com.talromex.ogc.geometry;

/**
 * Root of the OGC simple-feature geometry model.
 */
public interface Geometry
{
    /**
     * The name of the geometry's OGC interface, e.g. {@link Point#GEOMETRY_TYPE}.
     */
    String getGeometryType();

    boolean is3D();

    boolean isEmpty();
}
