package com.talromex.serf.acpt.geometry;

/** Bean to store and read array of polygons. */
public class RawArea extends RawGeometry {

    private static final long serialVersionUID = -4435153338690731410L;

    /**
     * Each polygon carries its own links and holes.
     */
    public Polygon[] polygons;

}
