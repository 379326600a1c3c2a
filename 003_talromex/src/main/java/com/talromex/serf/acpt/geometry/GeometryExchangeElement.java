package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.SectorRope;

import java.io.Serializable;

/**
 * Exchange Element of a Geometry rope.
 */
public class GeometryExchangeElement implements Serializable {
	/**
	 * Fixed id keeps serialised instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = -3035063970118712049L;
	
	/**
	 * The type of this exchange element.
	 */
	public int type;
	
	/**
	 * An array of component ropes.
	 */
	public SectorRope[] ropes;
}
