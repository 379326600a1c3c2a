/*
 * Answers emptiness, 3D and straightness for a polygon from its rings alone, through
 * getExteriorRing, getNumInteriorRing and getInteriorRingN.
 */
package com.talromex.ogc.geometry;

import java.util.function.Predicate;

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
        // A polygon with no exterior ring counts as empty, as does one whose exterior ring is
        // empty.
        return exterior == null || exterior.isEmpty();
    }

    public boolean is3D()
    {
        return allRings(Curve::is3D);
    }

    public boolean isStraight()
    {
        return allRings(Curve::isStraight);
    }

    private boolean allRings(Predicate<Curve> test)
    {
        // The exterior ring is tested before the interior rings, and the loop stops at the first
        // ring that fails the test.
        if (!test.test(getExteriorRing()))
        {
            return false;
        }
        for (int i = 0; i < getNumInteriorRing(); i++)
        {
            if (!test.test(getInteriorRingN(i)))
            {
                return false;
            }
        }
        return true;
    }
}
