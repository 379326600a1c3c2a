/*
 * Curve feature whose geometry is the sector rope of a RawSimpleChain, handed to MsfFeatureCurve
 * through getActualCompositeCurve.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.ogc.geometry.CompositeCurve;

public final class SimpleChain extends MsfFeatureCurve {

    private static final long serialVersionUID = -9060407362963706808L;

    public SimpleChain(TopLevelGeometry msfGeometry) {
        super(msfGeometry);
    }

    public SimpleChain(RawSimpleChain rawChain) {
        super(rawChain);
    }

    @Override
    protected CompositeCurve getActualCompositeCurve() {
        return getRawGeometry().sectors;
    }

    private RawSimpleChain getRawGeometry() {
        // A geometry of any other raw type makes this cast throw ClassCastException.
        return (RawSimpleChain) getGeometry();
    }

}
