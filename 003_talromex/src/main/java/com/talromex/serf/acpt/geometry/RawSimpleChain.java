package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.SectorRope;

/** Bean to store and read array of sectors for chains. */
public class RawSimpleChain extends RawGeometry {

    private static final long serialVersionUID = 5810854708102903638L;

    /**
     * SimpleChain returns this rope itself as its curve.
     */
    public SectorRope sectors;

}
