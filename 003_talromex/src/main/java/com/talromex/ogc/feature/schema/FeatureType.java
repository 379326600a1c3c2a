package com.talromex.ogc.feature.schema;

import java.util.List;

/**
 * The schema of a kind of feature: its name and the types of its properties.
 */
public interface FeatureType {

    String getName();

    DBQName getQualifiedName();

    String getTitle();

    FeaturePropertyType getPropertyType(String name);

    FeaturePropertyType getPropertyType(int index);

    List<FeaturePropertyType> getPropertyTypes();

    /**
     * The geometry property type, or null unless there is exactly one.
     */
    FeaturePropertyType getDefaultGeometryPropertyType();
}
