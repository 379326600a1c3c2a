package com.talromex.ogc.feature;

/**
 * One property value of a feature.
 */
public interface FeatureProperty {

    Object getValue();
}
