/*
 * A geometry made of connected pieces, read by count and index or by iterator.
 */
package com.talromex.ogc.geometry;

import java.util.Iterator;

public interface GeometryCollection extends Geometry
{
    int getNumGeometries();

    ConnectedGeometry getGeometryN(int n);

    Iterator<ConnectedGeometry> iterator();
}
