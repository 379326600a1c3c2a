package com.talromex.ogc.geometry;

/**
 * A simple curve of straight lines between its points.
 */
public interface LineString extends SimpleCurve
{
}
