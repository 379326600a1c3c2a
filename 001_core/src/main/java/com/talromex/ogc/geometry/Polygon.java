/*
 * A connected area bounded by one exterior ring and a counted list of interior rings.
 */
package com.talromex.ogc.geometry;

public interface Polygon extends ConnectedGeometry
{
    String GEOMETRY_TYPE = "com.talromex.ogc.geometry.Polygon";

    Curve getExteriorRing();

    Curve getInteriorRingN(int n);

    int getNumInteriorRing();
}
