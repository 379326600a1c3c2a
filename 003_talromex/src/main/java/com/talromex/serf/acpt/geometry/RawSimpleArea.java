package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.SectorRope;

/** Bean to store and read array of sectors for polygons. */
public class RawSimpleArea extends RawGeometry {

    private static final long serialVersionUID = -3919123484270679551L;

    /**
     * Rings are separated by sectors with no coordinates; SimpleArea splits them.
     */
    public SectorRope sectors;

}
