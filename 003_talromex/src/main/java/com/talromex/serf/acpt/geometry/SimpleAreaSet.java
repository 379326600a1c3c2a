/*
 * Multi-polygon whose constructor wraps each raw element of the top-level geometry in a SimpleArea
 * and installs the list in the base collection.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.geospatial.geometry.FeatureMultiPolygon;
import com.talromex.ogc.geometry.ConnectedGeometry;
import com.talromex.ogc.geometry.MultiPolygon;

import java.util.ArrayList;
import java.util.List;

public class SimpleAreaSet extends MsfFeatureGeometryCollection implements FeatureMultiPolygon {

    private static final long serialVersionUID = -8199348729558252926L;

    public SimpleAreaSet(TopLevelGeometry msfGeometry) {
        super(msfGeometry);

        List<ConnectedGeometry> geoms = new ArrayList<ConnectedGeometry>();
        for (int i = 0; i < msfGeometry.geometries.length; i++) {
            // Each element must be a RawSimpleArea, or the cast throws ClassCastException and no
            // object is built.
            RawSimpleArea rawGeom = (RawSimpleArea) msfGeometry.geometries[i];
            geoms.add(new SimpleArea(rawGeom));
        }
        setGeometries(geoms);
    }

    @Override
    public String getGeometryType() {
        return MultiPolygon.GEOMETRY_TYPE;
    }

    @Override
    public FeatureGeometryType getFeatureGeometryType() {
        return FeatureGeometryType.MULTI_POLYGON;
    }

    @Override
    public com.talromex.ogc.geometry.Polygon getGeometryN(int n) {
        // Narrows the element type by cast, so each element must also be an OGC Polygon.
        return (com.talromex.ogc.geometry.Polygon) super.getGeometryN(n);
    }
}
