/*
 * Point feature backed by a RawPoint. It reads the coordinate, draw coordinate, orientation and
 * height from that bean and leaves envelope and OGC behaviour to MsfFeaturePoint.
 */
package com.talromex.serf.acpt.geometry;

/** Bean to store and read point definition. */
public class Point extends MsfFeaturePoint {

    private static final long serialVersionUID = -3731119221268725044L;

    public Point(TopLevelGeometry msfGeometry) {
        super(msfGeometry);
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

    private RawPoint getRawGeometry() {
        // The top-level geometry must carry a RawPoint, or this cast throws ClassCastException.
        return (RawPoint) getGeometry();
    }

}
