package com.talromex.ogc.feature;

import com.talromex.ogc.feature.schema.FeatureType;
import com.talromex.ogc.geometry.Envelope;

import java.util.List;

/**
 * A feature: an identified set of named property values of one feature type.
 */
public interface Feature {

    String getId();

    String getName();

    FeatureType getFeatureType();

    FeatureProperty getProperty(String name);

    Object getPropertyValue(String name);

    List<FeatureProperty> getProperties();

    /**
     * The bounds of the feature's geometry, or null when it has none.
     */
    Envelope getEnvelope();

    String getCoordinateSystemName();
}
