package com.talromex.serf.acpt.geometry;

import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.geospatial.geometry.FeatureMultiPoint;
import com.talromex.ogc.geometry.ConnectedGeometry;
import com.talromex.ogc.geometry.MultiPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoGateway geometry type for multiple points.
 */
public class SimplePointSet extends MsfFeatureGeometryCollection implements FeatureMultiPoint {
    private static final long serialVersionUID = -393114481394275197L;

    /**
     * Constructs a new point set from the given geometry data.
     * @param msfGeometry data representing the multiple points
     */
    public SimplePointSet(TopLevelGeometry msfGeometry) {
        super(msfGeometry);

        // Create child geometries of the correct type
        List<ConnectedGeometry> geoms = new ArrayList<ConnectedGeometry>();
        // Every element of msfGeometry.geometries must be a RawSimplePoint, or the cast throws
        // ClassCastException. The array itself must be non-null.
        for (int i = 0; i < msfGeometry.geometries.length; i++) {
            RawSimplePoint rawGeom = (RawSimplePoint)msfGeometry.geometries[i];
            geoms.add(new SimplePoint(rawGeom));
        }
        // Children keep the order of the raw array, so getGeometryN(n) maps to raw element n.
        setGeometries(geoms);
    }

    /**
     * @see com.talromex.geospatial.geometry.FeatureGeometry#getFeatureGeometryType()
     */
    @Override
    public FeatureGeometryType getFeatureGeometryType() {
        return FeatureGeometryType.MULTI_POINT;
    }

    /**
     * @see com.talromex.geospatial.geometry.FeatureGeometry#getGeometryType()
     */
    @Override
    public String getGeometryType() {
        return MultiPoint.GEOMETRY_TYPE;
    }

    /**
     * Returns the n-th point of this set.
     */
    @Override
    public com.talromex.ogc.geometry.Point getGeometryN(int n) {
        // This cast relies on the constructor adding only SimplePoint children.
        return (com.talromex.ogc.geometry.Point)super.getGeometryN(n);
    }
}
