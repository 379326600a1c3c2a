/*
 * Adds a public height z to Coordinate. Only is3D and valuesAsVector see it, so equals2D and the
 * distance methods still compare x and y alone.
 */
package com.talromex.core.geometry.basic;

/**
 * Point with a height z.
 */
public class Coordinate3d extends Coordinate
{
    private static final long serialVersionUID = -4172950835517352468L;

    public double z;

    public Coordinate3d(double x, double y, double z)
    {
        super(x, y);
        this.z = z;
    }

    public Coordinate3d(double[] xyz)
    {
        // xyz needs at least three entries.
        this(xyz[0], xyz[1], xyz[2]);
    }

    @Override
    public boolean is3D()
    {
        return true;
    }

    @Override
    public double[] valuesAsVector()
    {
        // Three entries in x, y, z order, one more than the 2D form.
        return new double[] {x, y, z};
    }
}
