/*
 * Implements FeaturePoint for MSF points by passing coordinates, emptiness and 3D checks to an
 * actual point that a subclass supplies. The envelope also covers a separate draw point.
 * Subclasses supply both points and an orientation from their raw bean.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.BoundingBox;
import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.geospatial.geometry.FeaturePoint;
import com.talromex.ogc.geometry.Envelope;

public abstract class MsfFeaturePoint
        extends MsfFeatureGeometry
        implements FeaturePoint {

    private static final long serialVersionUID = 1L;

    public MsfFeaturePoint(TopLevelGeometry msfGeometry) {
        super(msfGeometry);
    }

    public MsfFeaturePoint(RawGeometry rawGeometry) {
        super(rawGeometry);
    }

    //OGC methods

    @Override
    public String getGeometryType() {
        return com.talromex.ogc.geometry.Point.GEOMETRY_TYPE;
    }

    @Override
    public FeatureGeometryType getFeatureGeometryType() {
        return FeatureGeometryType.POINT;
    }

    @Override
    public Envelope getEnvelope() {
        // The box spans both points: actual (2, 5) and draw (4, 3) give x from 2 to 4 and y from 3
        // to 5. The stored bounds are not used here, and both points must be non-null.
        com.talromex.ogc.geometry.Point actualPoint = getActualPoint();
        com.talromex.ogc.geometry.Point drawPoint = getDrawPoint();
        double xMin = Math.min(actualPoint.getX(), drawPoint.getX());
        double xMax = Math.max(actualPoint.getX(), drawPoint.getX());
        double yMin = Math.min(actualPoint.getY(), drawPoint.getY());
        double yMax = Math.max(actualPoint.getY(), drawPoint.getY());
        return new BoundingBox(xMin, yMin, xMax, yMax);
    }

    @Override
    public boolean isStraight() {
        return true;
    }

    @Override
    public boolean is3D() {
        return getActualPoint().is3D();
    }

    @Override
    public boolean isEmpty() {
        return getActualPoint().isEmpty();
    }

    @Override
    public double getX() {
        return getActualPoint().getX();
    }

    @Override
    public double getY() {
        return getActualPoint().getY();
    }

    @Override
    public boolean equals2D(com.talromex.ogc.geometry.Point other) {
        return getActualPoint().equals2D(other);
    }

    /**
     * This is the location the OGC methods report; getDrawPoint is used only to widen the
     * envelope.
     */
    protected abstract com.talromex.ogc.geometry.Point getActualPoint();
    protected abstract com.talromex.ogc.geometry.Point getDrawPoint();
    public abstract double getOrientation();
}
