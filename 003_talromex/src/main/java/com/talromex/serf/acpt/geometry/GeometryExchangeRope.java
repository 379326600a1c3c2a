package com.talromex.serf.acpt.geometry;

import java.io.Serializable;

/**
 * Exchange Rope of a Geometry.
 */
public class GeometryExchangeRope implements Serializable {
	/**
	 * Fixed id keeps serialised instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 6492105805678503441L;
	
	/**
	 * SRID of the geometry.
	 */
	public Integer srid;
	
	/**
	 * The type of this exchange rope.
	 */
	public int type;
	
	/**
	 * An array of component ropes.
	 */
	public GeometryExchangeElement[] elements;
}
