package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.MultiPoint;

/**
 * Feature geometry that is a set of points.
 */
public interface FeatureMultiPoint extends FeatureGeometry, MultiPoint {
}
