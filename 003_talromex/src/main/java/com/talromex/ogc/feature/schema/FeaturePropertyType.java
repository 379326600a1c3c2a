package com.talromex.ogc.feature.schema;

/**
 * The schema of one feature property.
 */
public interface FeaturePropertyType {

    String getName();

    Class<?> getType();
}
