/*
 * A 2D point value on the OGC Point interface. It is never empty, is straight and, in this class,
 * has no height. It compares and measures against any Point in the plane: equality and distances
 * use only the two planar values of each side, so a 3D subclass is still compared in 2D.
 */
package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.Point;

import java.io.Serializable;

/**
 * Plain 2D point. Subclasses may store x and y differently, so everything here reads them through
 * getX and getY.
 */
public class Coordinate implements Point, Cloneable, Serializable
{
    private static final long serialVersionUID = 2205939474396315476L;

    public double x;
    public double y;

    public Coordinate(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public Coordinate(double[] xy)
    {
        // xy needs at least two entries.
        this(xy[0], xy[1]);
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public boolean is3D()
    {
        return false;
    }

    public boolean isEmpty()
    {
        return false;
    }

    public boolean isStraight()
    {
        return true;
    }

    public String getGeometryType()
    {
        return Point.GEOMETRY_TYPE;
    }

    public boolean equals2D(Point other)
    {
        // Exact floating-point comparison with no tolerance, so (0.1+0.2, 0) and (0.3, 0) are not
        // equal.
        return getX() == other.getX() && getY() == other.getY();
    }

    public double distanceTo(Point other)
    {
        return Math.sqrt(squareDistanceTo(other));
    }

    public double squareDistanceTo(Point other)
    {
        // Example: from (0,0) to (3,4), dx is -3 and dy is -4, giving 25; distanceTo then returns
        // 5.
        double dx = getX() - other.getX();
        double dy = getY() - other.getY();
        return dx * dx + dy * dy;
    }

    @Override
    public Coordinate clone()
    {
        // Both fields are primitives, so the shallow copy from Object.clone already gives the copy
        // its own x and y.
        try
        {
            return (Coordinate) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // Should never happen
            throw new AssertionError();
        }
    }

    public double[] valuesAsVector()
    {
        return new double[] {x, y};
    }
}
