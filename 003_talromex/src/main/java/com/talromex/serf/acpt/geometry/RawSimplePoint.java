/*
 * Raw point bean holding stored and draw coordinates, an optional height, orientation, scale and a
 * mirror flag, with getZ reading the height.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.Coordinate;

/** Bean to store and read single point definition. */
public class RawSimplePoint extends RawGeometry {

    private static final long serialVersionUID = 6194709354295351222L;

    public Coordinate coord;
    public Coordinate drawCoord;
    public Float z;
    public float orientation;
    public float scale;
    public boolean mirror;

    double getZ() {
        // A missing height becomes NaN rather than 0.
        if (z == null) return Double.NaN;
        return z;
    }
}
