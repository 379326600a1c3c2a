/*
 * A connected curve with a start point and an end point, tagged by GEOMETRY_TYPE.
 */
package com.talromex.ogc.geometry;

public interface Curve extends ConnectedGeometry
{
    String GEOMETRY_TYPE = "com.talromex.ogc.geometry.Curve";

    boolean isClosed();

    Point getStartPoint();

    Point getEndPoint();
}
