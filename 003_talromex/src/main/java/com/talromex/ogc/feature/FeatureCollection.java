/*
 * Gives access to features by position or id, to their combined envelope and coordinate system,
 * and to the homogeneous collections, one per feature type, into which they are grouped. Features
 * of one type can be iterated by the type's qualified name; concatenate combines this collection
 * with another.
 */
package com.talromex.ogc.feature;

import com.talromex.ogc.feature.schema.DBQName;
import com.talromex.ogc.feature.schema.FeatureType;
import com.talromex.ogc.geometry.Envelope;

import java.util.Iterator;
import java.util.List;

/**
 * Features of one or more feature types, held as homogeneous collections and iterated as one.
 */
public interface FeatureCollection extends Iterable<Feature> {

    boolean isHomogeneous();

    int size();

    Feature getFeature(int index);

    Feature getFeature(String id);

    Envelope getEnvelope();

    String getCoordinateSystemName();

    List<FeatureType> getFeatureTypes();

    Iterator<Feature> getFeatureIterator(DBQName qualifiedName);

    List<HomogeneousFeatureCollection> getHomogeneousCollections();

    HomogeneousFeatureCollection getHomogeneousCollection(String featureTypeName);

    FeatureCollection concatenate(FeatureCollection fc);

    FeatureCollection concatenate(FeatureCollection fc, int max);
}
