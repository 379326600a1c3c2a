package com.talromex.ogc.geometry;

import java.util.Iterator;

/**
 * A curve made of simple curves joined end to start.
 */
public interface CompositeCurve extends Curve
{
    int getNumElements();

    SimpleCurve getElementN(int n);

    Iterator<SimpleCurve> iterator();

    /**
     * The points of straight lines that follow the curve to within the given tolerance.
     */
    Iterator<Point> facetIterator(double facetingTolerance);
}
