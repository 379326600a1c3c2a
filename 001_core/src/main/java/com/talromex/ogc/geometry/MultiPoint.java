/*
 * A collection of points; GEOMETRY_TYPE holds this interface's full name.
 */
package com.talromex.ogc.geometry;

public interface MultiPoint extends GeometryCollection
{
    String GEOMETRY_TYPE = "com.talromex.ogc.geometry.MultiPoint";
}
