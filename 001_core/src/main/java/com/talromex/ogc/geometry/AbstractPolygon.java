package com.talromex.ogc.geometry;

/**
 * Base for polygons: everything here is read from the rings.
 */
public abstract class AbstractPolygon implements Polygon
{
    public AbstractPolygon()
    {
    }

    public String getGeometryType()
    {
        return Polygon.GEOMETRY_TYPE;
    }

    public boolean isEmpty()
    {
        Curve exterior = getExteriorRing();
        return exterior == null || exterior.isEmpty();
    }

    public boolean is3D()
    {
        if (!getExteriorRing().is3D())
        {
            return false;
        }
        for (int i = 0; i < getNumInteriorRing(); i++)
        {
            if (!getInteriorRingN(i).is3D())
            {
                return false;
            }
        }
        return true;
    }

    public boolean isStraight()
    {
        if (!getExteriorRing().isStraight())
        {
            return false;
        }
        for (int i = 0; i < getNumInteriorRing(); i++)
        {
            if (!getInteriorRingN(i).isStraight())
            {
                return false;
            }
        }
        return true;
    }
}
