package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.Point;

/**
 * Feature geometry that is a point.
 */
public interface FeaturePoint extends FeatureGeometry, Point {
}
