package com.talromex.serf.acpt.geometry;

import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.geospatial.geometry.FeatureText;

/**
 * GeoGateway geometry type for Text elements
 */
public class Text extends MsfFeatureGeometry implements FeatureText {
    private static final long serialVersionUID = -5286341791396122003L;

    /**
     * Create a new Text object from a TopLevelGeometry
     * @param msfGeometry
     */
    public Text(TopLevelGeometry msfGeometry) {
        // No child geometries are built. Every accessor reads the single raw geometry directly.
        super(msfGeometry);
    }

    /**
     * @see com.talromex.geospatial.geometry.FeatureGeometry#getFeatureGeometryType()
     */
    @Override
    public FeatureGeometryType getFeatureGeometryType() {
        return FeatureGeometryType.TEXT;
    }

    /**
     * @see com.talromex.ogc.geometry.Geometry#getGeometryType()
     */
    @Override
    public String getGeometryType() {
        return ""; //TODO determine what to do here
    }

    /**
     * @see com.talromex.ogc.geometry.Geometry#is3D()
     */
    @Override
    public boolean is3D() {
        // Always reported as 2D. Nothing in the raw text is consulted.
        return false;
    }

    /**
     * @see com.talromex.ogc.geometry.Geometry#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        //No such concept of 'empty' within an acpt annotation
        return false;
    }

    /**
     * @see com.talromex.ogc.geometry.ConnectedGeometry#isStraight()
     */
    @Override
    public boolean isStraight() {
        // Reported as straight for every text element, whatever its orientation.
        return true;
    }

    /**
     * @see com.talromex.geospatial.geometry.FeatureText#getLocation()
     */
    public com.talromex.ogc.geometry.Point getLocation() {
        return getRawGeometry().coord;
    }

    /**
     * @see com.talromex.geospatial.geometry.FeatureText#getString()
     */
    public String getString() {
        return getRawGeometry().string;
    }

    /**
     * @see com.talromex.geospatial.geometry.FeatureText#getOrientation()
     */
    public double getOrientation() {
        return getRawGeometry().orientation;
    }

    /**
     * Convenience method to simplify performing a cast on the raw geometry
     * @return the same object as {@link #getGeometry()} but correctly deserialised
     */
    private RawText getRawGeometry() {
        // The cast succeeds only when the wrapped TopLevelGeometry carried a RawText. Otherwise
        // getLocation, getString and getOrientation each throw ClassCastException.
        return (RawText)getGeometry();
    }
}
