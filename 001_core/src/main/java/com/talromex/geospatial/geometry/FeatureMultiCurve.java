package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.MultiCurve;

/**
 * Feature geometry that is a set of curves.
 */
public interface FeatureMultiCurve extends FeatureGeometry, MultiCurve {
}
