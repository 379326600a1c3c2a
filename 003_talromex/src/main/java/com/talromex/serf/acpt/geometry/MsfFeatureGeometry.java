/*
 * Adapts a parsed MSF top-level geometry to FeatureGeometry by copying its header values into
 * fields and keeping a reference to its raw geometry bean. Subclasses read that bean through
 * getGeometry, cast it to the type they expect, and override the type, envelope and OGC query
 * methods. Whether the bean is present decides where getEnvelope takes its bounds from.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.geospatial.geometry.FeatureGeometry;
import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.ogc.geometry.Envelope;
import com.talromex.ogc.geometry.Geometry;

import java.io.Serializable;

/**
 * Abstract implementation for {@link FeatureGeometry}, based on the results of parsing an iGO MSF serialized object.
 */
public class MsfFeatureGeometry implements FeatureGeometry, Serializable {

    private static final long serialVersionUID = 6507330086283988912L;
    private String urn;
    private String coordinateSystemName;
    private String worldURN;
    private Boolean inGeographicWorld;
    private Envelope envelope;
    private String networkName;
    private Integer styleId;
    private RawGeometry geometry;
    private FeatureGeometryType featureGeometryType;

    public MsfFeatureGeometry(TopLevelGeometry msfGeometry) {
        urn = msfGeometry.urn;
        coordinateSystemName = msfGeometry.coordinateSystemName;
        worldURN = msfGeometry.worldURN;
        geometry = msfGeometry.geometry;
        /* Alias values */
        inGeographicWorld = msfGeometry.inGeographicWorld;
        envelope = msfGeometry.bounds;
        networkName = msfGeometry.manifoldName;
        styleId = msfGeometry.styleId;
    }

    /**
     * Copies the header values and the given type but not the raw geometry or the manifold name,
     * so isActualGeometry returns false and getEnvelope returns the copied bounds.
     */
    public MsfFeatureGeometry(TopLevelGeometry msfGeometry, FeatureGeometryType type) {
        urn = msfGeometry.urn;
        coordinateSystemName = msfGeometry.coordinateSystemName;
        worldURN = msfGeometry.worldURN;
        /* Alias values */
        inGeographicWorld = msfGeometry.inGeographicWorld;
        envelope = msfGeometry.bounds;
        featureGeometryType = type;
        styleId = msfGeometry.styleId;
    }

    /**
     * Sets only the raw geometry, so every header getter returns null and inGeographicWorld
     * returns false.
     */
    public MsfFeatureGeometry(RawGeometry geometry) {
        this.geometry = geometry;
    }

    @Override
    public boolean isCollection() {
        // Goes through getFeatureGeometryType, as getDimension does, so a subclass that overrides
        // it with a fixed type decides the answer.
        return getFeatureGeometryType().isCollection();
    }

    @Override
    public int getDimension() {
        return getFeatureGeometryType().getDimension();
    }

    @Override
    public FeatureGeometryType getFeatureGeometryType() {
        return featureGeometryType;
    }

    /**
     * Tells whether this geometry holds its raw geometry data.
     *
     * @return <code>true</code> if this is a complete geometry.
     */
    public boolean isActualGeometry() {
        return geometry != null;
    }

    @Override
    public Envelope getEnvelope() {
        // Might be an incomplete geometry
        if (geometry == null) {
            return this.envelope;
        }
        return geometry.bounds;
    }

    public String getURN() {
        return urn;
    }

    public String getCoordinateSystemName() {
        return coordinateSystemName;
    }

    public String getWorldURN() {
        return worldURN;
    }

    /**
     * A missing flag reads as false, so callers never get null.
     */
    public Boolean inGeographicWorld() {
        if (inGeographicWorld != null) {
            return inGeographicWorld;
        }
        return Boolean.FALSE;
    }

    public String getNetworkName() {
        return networkName;
    }

    public Integer getStyleId() {
        return styleId;
    }

    public RawGeometry getGeometry() {
        return geometry;
    }

    public String getGeometryType() {
        // Gives the fully qualified name of the OGC class, or an empty string when the type has
        // none.
        Class<? extends Geometry> geomClass = getFeatureGeometryType().getOgcGeometryClass();
        if (geomClass != null) {
            return geomClass.getName();
        }
        return "";
    }

    //OGC Geometry methods, needed because we have to implement Geometry via FeatureGeometry

    @Override
    public boolean is3D() {
        // These three are defaults for a geometry without coordinates of its own, and subclasses
        // that hold coordinates override them.
        return false;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isStraight() {
        return true;
    }

}
