/*
 * Point feature backed by a RawSimplePoint. It reads coordinates, orientation and height from that
 * bean and leaves envelope and OGC behaviour to MsfFeaturePoint.
 */
package com.talromex.serf.acpt.geometry;

public final class SimplePoint extends MsfFeaturePoint {

    private static final long serialVersionUID = 1637627609530430652L;

    public SimplePoint(TopLevelGeometry msfGeometry) {
        super(msfGeometry);
    }

    public SimplePoint(RawSimplePoint rawPoint) {
        super(rawPoint);
    }

    public double getZ() {
        // Returns NaN when the raw bean has no height.
        return getRawGeometry().getZ();
    }

    @Override
    public double getOrientation() {
        return getRawGeometry().orientation;
    }

    @Override
    protected com.talromex.ogc.geometry.Point getActualPoint() {
        return getRawGeometry().coord;
    }

    @Override
    protected com.talromex.ogc.geometry.Point getDrawPoint() {
        return getRawGeometry().drawCoord;
    }

    private RawSimplePoint getRawGeometry() {
        // Throws ClassCastException if the geometry is not a RawSimplePoint.
        return (RawSimplePoint) getGeometry();
    }
}
