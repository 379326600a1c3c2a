package com.talromex.ogc.geometry;

/**
 * Axis-aligned bounds.
 */
public interface Envelope
{
    double getMinX();

    double getMinY();

    double getMaxX();

    double getMaxY();

    Point getLowerCorner();

    Point getUpperCorner();

    Point getCentre();

    /**
     * The smallest envelope holding this one and another.
     */
    Envelope union(Envelope another);
}
