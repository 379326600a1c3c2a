package com.talromex.ogc.geometry;

/**
 * A geometry in one piece: a point, a curve or a polygon.
 */
public interface ConnectedGeometry extends Geometry
{
    /**
     * True when the geometry holds no arcs or splines, only straight lines.
     */
    boolean isStraight();
}
