package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.Point;

/**
 * Feature geometry that is a text label placed at a point.
 */
public interface FeatureText extends FeatureGeometry {

    Point getLocation();

    String getString();

    double getOrientation();
}
