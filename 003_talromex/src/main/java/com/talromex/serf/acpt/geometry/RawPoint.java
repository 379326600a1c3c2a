package com.talromex.serf.acpt.geometry;

/** Bean to store and read point with its node. */
public class RawPoint extends RawSimplePoint {

    private static final long serialVersionUID = -6028216424843800770L;

    /**
     * Adds node identity and position to the simple point.
     */
    public Node node;

}
