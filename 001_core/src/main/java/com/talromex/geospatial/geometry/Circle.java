package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.Point;
import com.talromex.ogc.geometry.SimpleCurve;

/**
 * A full circle, running from its start point back round to it.
 */
public interface Circle extends SimpleCurve
{
    Point getCentrePoint();

    double getRadius();
}
