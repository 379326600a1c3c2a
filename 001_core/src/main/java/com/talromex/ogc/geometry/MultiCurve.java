/*
 * A collection of curves; GEOMETRY_TYPE holds this interface's full name.
 */
package com.talromex.ogc.geometry;

public interface MultiCurve extends GeometryCollection
{
    String GEOMETRY_TYPE = "com.talromex.ogc.geometry.MultiCurve";
}
