package com.talromex.ogc.geometry;

import java.util.Iterator;

/**
 * A curve held as a sequence of points.
 */
public interface SimpleCurve extends Curve
{
    int getNumPoints();

    Point getPointN(int n);

    Iterator<Point> iterator();
}
