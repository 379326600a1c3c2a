package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.BoundingBox;

import java.io.Serializable;

/**
 * Base bean for the raw geometries read from iGO, holding their id and bounds.
 */
public class RawGeometry implements Serializable {

    private static final long serialVersionUID = 90517462901865736L;

    /**
     * MsfFeatureGeometry.getEnvelope returns these bounds whenever raw data is present.
     */
    public long[] id;
    public BoundingBox bounds;

}
