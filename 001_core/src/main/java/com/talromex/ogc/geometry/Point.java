/*
 * A connected geometry at one x, y position, compared with others in the plane.
 */
package com.talromex.ogc.geometry;

public interface Point extends ConnectedGeometry
{
    String GEOMETRY_TYPE = "com.talromex.ogc.geometry.Point";

    double getX();

    double getY();

    boolean equals2D(Point other);
}
