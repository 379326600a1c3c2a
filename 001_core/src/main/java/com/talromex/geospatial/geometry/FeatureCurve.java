package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.CompositeCurve;

/**
 * Feature geometry that is a curve made of simple curves.
 */
public interface FeatureCurve extends FeatureGeometry, CompositeCurve {
}
