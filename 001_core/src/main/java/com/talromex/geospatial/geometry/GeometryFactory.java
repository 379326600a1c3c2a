package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.CompositeCurve;
import com.talromex.ogc.geometry.Curve;
import com.talromex.ogc.geometry.Envelope;
import com.talromex.ogc.geometry.LineString;
import com.talromex.ogc.geometry.Point;
import com.talromex.ogc.geometry.Polygon;
import com.talromex.ogc.geometry.SimpleCurve;

import java.util.List;

/**
 * Makes geometries of one implementation, so that callers can build values (for example the
 * geometry of a spatial predicate) without naming its classes.
 */
public abstract class GeometryFactory {

    public abstract Point createPoint(double x, double y);

    public abstract Point createPoint(double x, double y, double z);

    public abstract PointList createPointList(List<Point> points);

    public abstract LineString createLineString(List<Point> points);

    public abstract CompositeCurve createCompositeCurve(List<SimpleCurve> curves);

    public abstract Envelope createEnvelope(double xmin, double ymin, double xmax, double ymax);

    public abstract Polygon createPolygon(Curve exteriorRing, List<Curve> interiorRings);
}
