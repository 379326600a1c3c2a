package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.MultiPolygon;

/**
 * Feature geometry that is a set of polygons.
 */
public interface FeatureMultiPolygon extends FeatureGeometry, MultiPolygon {
}
