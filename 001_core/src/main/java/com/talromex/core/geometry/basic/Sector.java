/*
 * Abstract base for curve pieces stored as a public array of Coordinate points; subclasses decide
 * what the points mean and how facetIterator turns them into straight-line facets.
 */
package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.AbstractSimpleCurve;
import com.talromex.ogc.geometry.Point;

import java.io.Serializable;
import java.util.Iterator;

public abstract class Sector extends AbstractSimpleCurve implements Cloneable, Serializable
{
    public static final int MAX_SIZE = 512;

    protected static final double ONE_HALF = 0.5d;
    /**
     * √2/2, about 0.7071, the homogeneous weight of the quarter-turn control points built by
     * Circle and CpArc.
     */
    protected static final double HALF_ROOT_TWO = ONE_HALF * Math.sqrt(2d);

    public Coordinate[] coords;

    @Override
    public int getNumPoints()
    {
        return coords.length;
    }

    @Override
    public Point getPointN(int n)
    {
        // Past the end this returns null; a negative n still throws
        // ArrayIndexOutOfBoundsException.
        if (n < getNumPoints())
        {
            return coords[n];
        }

        return null;
    }

    public boolean is3D()
    {
        return false;
    }

    @Deprecated
    public double getArea()
    {
        double area = 0.0d;

        int l = coords.length - 1;
        for (int i = 0; i < l; i++)
        {
            // Reads the raw x and y fields, so Coordinate2h weights are not divided out. The
            // closed square (0,0),(1,0),(1,1),(0,1),(0,0) gives -2/2 = -1, so anticlockwise rings
            // come out negative.
            area += (coords[i + 1].x - coords[i].x) * (coords[i + 1].y + coords[i].y);
        }

        return area / 2d;
    }

    public void reverse()
    {
        int l = coords.length;
        for (int i = 0; i < l / 2; i++)
        {
            Coordinate temp = coords[i];
            coords[i] = coords[l - i - 1];
            coords[l - i - 1] = temp;
        }
    }

    @Override
    public Sector clone()
    {
        try
        {
            Sector clone = (Sector) super.clone();
            // Copies only the array: both copies share the Coordinate objects, though reordering
            // one leaves the other's order alone.
            clone.coords = coords.clone();

            return clone;
        }
        catch (CloneNotSupportedException ex)
        {
            // Should never happen
            throw new AssertionError();
        }
    }

    public Iterator<Point> facetIterator(double facetingTolerance)
    {
        return facetIterator(facetingTolerance, false);
    }

    protected abstract Iterator<Point> facetIterator(double facetingTolerance, boolean skipFirst);
}
