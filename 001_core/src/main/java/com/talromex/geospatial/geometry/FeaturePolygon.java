package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.Polygon;

/**
 * Feature geometry that is a polygon.
 */
public interface FeaturePolygon extends FeatureGeometry, Polygon {
}
