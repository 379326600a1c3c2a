package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.Envelope;
import com.talromex.ogc.geometry.Geometry;

/**
 * A geometry held by a feature: an OGC geometry that also knows its kind, its bounds and the
 * coordinate system and world it lies in.
 */
public interface FeatureGeometry extends Geometry {

    boolean isCollection();

    int getDimension();

    FeatureGeometryType getFeatureGeometryType();

    Envelope getEnvelope();

    boolean isStraight();

    /**
     * Whether the geometry lies in the geographic (not an internal) world.
     */
    Boolean inGeographicWorld();

    String getCoordinateSystemName();
}
