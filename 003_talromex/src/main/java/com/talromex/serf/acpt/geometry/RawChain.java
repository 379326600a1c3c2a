package com.talromex.serf.acpt.geometry;

/** Bean to store and read chain definition. */
public class RawChain extends RawSimpleChain {

    private static final long serialVersionUID = 6367044611988724509L;

    /**
     * The links are kept alongside the inherited sector rope.
     */
    public Link[] links;

}
