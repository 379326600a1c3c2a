package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.Point;
import com.talromex.ogc.geometry.SimpleCurve;

/**
 * A circular arc from its start point through its middle point to its end point.
 */
public interface Arc extends SimpleCurve
{
    /**
     * The point on the arc halfway between start and end.
     */
    Point getMiddlePoint();

    /**
     * True when start, middle and end lie within the tolerance of one distance from the centre.
     */
    boolean isCircular(Double tolerance);
}
