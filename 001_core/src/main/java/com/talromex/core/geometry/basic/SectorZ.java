/*
 * A straight 3D polyline of Coordinate3d points whose facets are just its stored points, taken
 * from the inherited iterator; the faceting tolerance plays no part.
 */
package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.LineString;
import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

public class SectorZ extends Sector implements LineString
{
    private static final long serialVersionUID = 1423893049609695186L;

    public SectorZ()
    {
    }

    public SectorZ(Coordinate3d[] coords)
    {
        this.coords = coords;
    }

    @Override
    public boolean is3D()
    {
        return true;
    }

    @Override
    public boolean isStraight()
    {
        return true;
    }

    @Override
    protected Iterator<Point> facetIterator(double facetingTolerance, boolean skipFirst)
    {
        return iterator(skipFirst);
    }
}
