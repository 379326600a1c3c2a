/*
 * Multi-curve whose constructor wraps each raw element of the top-level geometry in a SimpleChain
 * and installs the list in the base collection.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.geospatial.geometry.FeatureMultiCurve;
import com.talromex.ogc.geometry.ConnectedGeometry;
import com.talromex.ogc.geometry.Curve;
import com.talromex.ogc.geometry.MultiCurve;

import java.util.ArrayList;
import java.util.List;

public class SimpleChainSet extends MsfFeatureGeometryCollection implements FeatureMultiCurve {

    private static final long serialVersionUID = -3158963059126627621L;

    public SimpleChainSet(TopLevelGeometry msfGeometry) {
        super(msfGeometry);

        List<ConnectedGeometry> geoms = new ArrayList<ConnectedGeometry>();
        for (int i = 0; i < msfGeometry.geometries.length; i++) {
            // Each element must be a RawSimpleChain, or the cast throws ClassCastException and no
            // object is built.
            RawSimpleChain rawGeom = (RawSimpleChain) msfGeometry.geometries[i];
            geoms.add(new SimpleChain(rawGeom));
        }
        setGeometries(geoms);
    }

    @Override
    public String getGeometryType() {
        return MultiCurve.GEOMETRY_TYPE;
    }

    @Override
    public FeatureGeometryType getFeatureGeometryType() {
        return FeatureGeometryType.MULTI_CURVE;
    }

    @Override
    public Curve getGeometryN(int n) {
        // Narrows the element type by cast to Curve.
        return (Curve) super.getGeometryN(n);
    }

}
