package com.talromex.ogc.feature;

import com.talromex.ogc.feature.schema.FeatureType;

/**
 * Features that all have the same feature type.
 */
public interface HomogeneousFeatureCollection extends Iterable<Feature> {

    int size();

    FeatureType getFeatureType();
}
