/*
 * A straight 2D polyline whose facets are its stored points as the inherited iterator yields them,
 * optionally skipping the first; the faceting tolerance plays no part.
 */
package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.LineString;
import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

public class SimpleSector extends Sector implements LineString
{
    private static final long serialVersionUID = 346614531363211752L;

    public SimpleSector()
    {
    }

    public SimpleSector(Coordinate[] coords)
    {
        this.coords = coords;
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
