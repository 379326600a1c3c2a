/*
 * A collection of polygons; GEOMETRY_TYPE holds this interface's full name.
 */
package com.talromex.ogc.geometry;

public interface MultiPolygon extends GeometryCollection
{
    String GEOMETRY_TYPE = "com.talromex.ogc.geometry.MultiPolygon";
}
