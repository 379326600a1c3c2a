package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.Coordinate;
import com.talromex.core.geometry.basic.Coordinate3d;
import com.talromex.core.geometry.basic.Sector;
import com.talromex.core.geometry.basic.SectorRope;
import com.talromex.core.geometry.basic.SimpleSector;
import com.talromex.geospatial.geometry.GeometryFactory;
import com.talromex.geospatial.geometry.PointList;
import com.talromex.ogc.geometry.CompositeCurve;
import com.talromex.ogc.geometry.Curve;
import com.talromex.ogc.geometry.Envelope;
import com.talromex.ogc.geometry.LineString;
import com.talromex.ogc.geometry.SimpleCurve;
import com.talromex.serf.acpt.SerfException;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Implementation of the geometry factory for the ACPT subsystem.
 */
public final class MagikGeometryFactory extends GeometryFactory {
    /**
     * Message bundle for the IllegalArgumentException texts thrown below; each message is
     * formatted with the offending point or curve.
     */
    private static ResourceBundle resource =
        ResourceBundle.getBundle("com.talromex.serf.acpt.resources.MagikGeometryFactoryBundle");

    /**
     * Create a Coordinate.
     *
     * @param x the x-coordinate
     * @param y the y-coordinate
     */
    public com.talromex.ogc.geometry.Point createPoint(double x, double y) {
        return new Coordinate(x, y);
    }

    /**
     * Create a Coordinate3d.
     *
     * @param x the x-coordinate
     * @param y the y-coordinate
     * @param z the z-coordinate
     */
    public com.talromex.ogc.geometry.Point createPoint(double x, double y, double z) {
        return new Coordinate3d(x, y, z);
    }

    /**
     * Create a CoordinateList.
     *
     * @param points the Points to create a CoordinateList from
     */
    public PointList createPointList(List<com.talromex.ogc.geometry.Point> points) {
        // Presized to the input size; points keep the input's iteration order.
        PointList pointList = new CoordinateList(points.size());
        for (com.talromex.ogc.geometry.Point point : points) {
            pointList.add(point);
        }
        return pointList;
    }

    /**
     * Create a SimpleSector.
     *
     * @param points the points in the sector
     */
    public LineString createLineString(List<com.talromex.ogc.geometry.Point> points) {
        // Every point must be a 2D Coordinate. A 3D point, or a Point of another class, throws
        // IllegalArgumentException naming that point.
        Coordinate[] coords = new Coordinate[points.size()];
        int i = 0;
        for (com.talromex.ogc.geometry.Point point : points) {
            // The 3D test comes before the cast, so a 3D point always reports PointNot2D rather
            // than ClassCastPoint.
            if (point.is3D()) {
                throw new IllegalArgumentException(
                    MessageFormat.format(resource.getString("PointNot2D"),
                                         point));
            }
            try {
                coords[i++] = (Coordinate) point;
            } catch (ClassCastException excp) {
                throw new IllegalArgumentException(MessageFormat.format(
                    resource.getString("ClassCastPoint"), point));
            }
        }
        return new SimpleSector(coords);
    }

    /**
     * Create a SectorRope.
     *
     * @param curves the sectors in the rope
     */
    public CompositeCurve createCompositeCurve(List<SimpleCurve> curves) {
        // Every curve must be a Sector; any other SimpleCurve throws IllegalArgumentException
        // naming it.
        Sector[] sectors = new Sector[curves.size()];
        int i = 0;
        for (SimpleCurve curve : curves) {
            try {
                sectors[i++] = (Sector)curve;
            } catch (ClassCastException excp) {
                throw new IllegalArgumentException(MessageFormat.format(
                    resource.getString("ClassCastCurve"), curve));
            }
        }
        return new SectorRope(sectors);
    }

    /**
     * Create a BoundingBox.
     *
     * @param xmin the minimum x-coordinate of the bounding box
     * @param ymin the minimum y-coordinate of the bounding box
     * @param xmax the maximum x-coordinate of the bounding box
     * @param ymax the maximum y-coordinate of the bounding box
     */
    public Envelope createEnvelope(double xmin, double ymin, double xmax, double ymax) {
        // Arguments are passed through unchecked, so xmin above xmax is kept as given.
        return new MsfBoundingBox(xmin, ymin, xmax, ymax);
    }

    /**
     * Create a MsfPolygon.
     *
     * @param exteriorRing  the ring representing the outside of the polygon
     * @param interiorRings the rings representing holes in the polygon
     */
    public com.talromex.ogc.geometry.Polygon createPolygon(Curve exteriorRing, List<Curve> interiorRings) {
        // The SerfException from MsfPolygon is rethrown unchecked with only its message, since
        // this method declares no checked exception.
        try {
            return new MsfPolygon(exteriorRing, interiorRings);
        } catch (SerfException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
