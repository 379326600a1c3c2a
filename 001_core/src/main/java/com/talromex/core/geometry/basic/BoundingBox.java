/*
 * Holds an axis-aligned rectangle as two Coordinate corners, min and max, and answers the envelope
 * queries of AbstractEnvelope from them. The x and y getters read those corners directly.
 * getCentre, the corner getters and union build fresh Coordinate or BoundingBox objects from the
 * getter values, so their results share no object with this box. Nothing checks that min lies
 * below and to the left of max.
 */
package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.AbstractEnvelope;
import com.talromex.ogc.geometry.Envelope;
import com.talromex.ogc.geometry.Point;

import java.io.Serializable;

public class BoundingBox extends AbstractEnvelope implements Cloneable, Serializable
{
    private static final long serialVersionUID = -818049104010208483L;

    private static final int X_MIN = 0;
    private static final int Y_MIN = 1;
    private static final int X_MAX = 2;
    private static final int Y_MAX = 3;
    private static final int NUM_VALUES = 4;

    /**
     * Public and mutable: code that changes min or max changes every later getter and union
     * result.
     */
    public Coordinate min;
    public Coordinate max;

    public BoundingBox(double xmin, double ymin, double xmax, double ymax)
    {
        min = new Coordinate(xmin, ymin);
        max = new Coordinate(xmax, ymax);
    }

    public BoundingBox(Coordinate min, Coordinate max)
    {
        this.min = min.clone();
        this.max = max.clone();
    }

    /**
     * The array is read at indices 0 to 3 as xmin, ymin, xmax, ymax, the same order valuesAsVector
     * writes; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public BoundingBox(double[] corners)
    {
        this(corners[X_MIN], corners[Y_MIN], corners[X_MAX], corners[Y_MAX]);
    }

    @Override
    public BoundingBox clone()
    {
        try
        {
            // The corners are copied too, so the clone shares no corner object with this box.
            BoundingBox clone = (BoundingBox) super.clone();
            clone.min = min.clone();
            clone.max = max.clone();
            return clone;
        }
        catch (CloneNotSupportedException ex)
        {
            // Should never happen
            throw new AssertionError();
        }
    }

    /**
     * The numerical values of this box as a single double array.
     *
     * @return array of doubles in order xmin, ymin, xmax, ymax
     */
    public double[] valuesAsVector()
    {
        double[] res = new double[NUM_VALUES];
        res[X_MIN] = min.x;
        res[Y_MIN] = min.y;
        res[X_MAX] = max.x;
        res[Y_MAX] = max.y;
        return res;    
    }

    public double getMinX()
    {
        return min.x;
    }

    public double getMaxX()
    {
        return max.x;
    }
    
    public double getMinY()
    {
        return min.y;
    }
    
    public double getMaxY()
    {
        return max.y;
    }

    @Override
    public Point getCentre()
    {
        // For a box from (0,0) to (4,2) this gives the centre (2,1).
        double x = (getMinX() + getMaxX()) / 2d;
        double y = (getMinY() + getMaxY()) / 2d;
        return new Coordinate(x, y);
    }

    @Override
    public Point getLowerCorner()
    {
        return new Coordinate(getMinX(), getMinY());
    }

    @Override
    public Point getUpperCorner()
    {
        return new Coordinate(getMaxX(), getMaxY());
    }

    @Override
    public Envelope union(Envelope another)
    {
        // A null envelope leaves the box as it is, returned as a separate copy.
        if (another == null)
        {
            return this.clone();
        }

        // Each bound takes the smaller minimum and the larger maximum: (0,0)-(2,2) with
        // (1,-1)-(3,1) gives (0,-1)-(3,2).
        double xMin = Math.min(getMinX(), another.getMinX());
        double yMin = Math.min(getMinY(), another.getMinY());
        double xMax = Math.max(getMaxX(), another.getMaxX());
        double yMax = Math.max(getMaxY(), another.getMaxY());

        return new BoundingBox(xMin, yMin, xMax, yMax);
    }
}
