/*
 * Stores a 2D point in homogeneous form: the inherited x and y hold the position already
 * multiplied by w, and getX and getY divide it back out. Stored (√2/2, -√2/2, √2/2) reads as
 * (1,-1).
 */
package com.talromex.core.geometry.basic;

public class Coordinate2h extends Coordinate
{
    private static final long serialVersionUID = -2712283672843043530L;

    /**
     * Homogeneous coordinate descriptor
     */
    public double w;

    public Coordinate2h(double[] xyw)
    {
        super(xyw);
        // w is read from index 2, so the array needs at least three values.
        w = xyw[2];
    }

    public Coordinate2h(double x, double y, double w)
    {
        super(x, y);
        this.w = w;
    }

    @Override
    public String toString()
    {
        return String.format("Coordinate2h(%.9g, %.9g, %.6g)", getX(), getY(), getW());
    }

    public double getW()
    {
        return w;
    }

    @Override
    public double getX()
    {
        return x / w;
    }

    @Override
    public double getY()
    {
        return y / w;
    }

    @Override
    public boolean is3D()
    {
        return false;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (! (o instanceof Coordinate2h))
        {
            return false;
        }

        Coordinate2h coord = (Coordinate2h) o;

        // Compares stored, weighted values, so (2,2,2) and (1,1,1) are unequal even though getX
        // and getY give (1,1) for both; hashCode uses the same three fields to match.
        return x == coord.x && y == coord.y && w == coord.w;
    }

    @Override
    public int hashCode()
    {
        int result = 17;

        long t = Double.doubleToLongBits(x);
        result = 37 * result + (int) (t ^ (t >>> 32));
        t = Double.doubleToLongBits(y);
        result = 37 * result + (int) (t ^ (t >>> 32));
        t = Double.doubleToLongBits(w);
        result = 37 * result + (int)(t ^ (t >>> 32));

        return result;
    }

    @Override
    public double[] valuesAsVector()
    {
        // Returns the raw weighted values and w, not the divided position.
        double[] res = new double[3];

        res[0] = x;
        res[1] = y;
        res[2] = w;

        return res;
    }
}
