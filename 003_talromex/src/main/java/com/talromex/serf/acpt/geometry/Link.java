package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.BoundingBox;
import com.talromex.core.geometry.basic.SectorRope;

import java.io.Serializable;

/**
 * Serializable record of one link: id, end nodes, bounds and sectors. Chain joins the sectors of
 * its links in array order.
 */
public class Link implements Serializable {
	private static final long serialVersionUID = -185703548689981099L;
	
	/** The link id. */
	public long[] linkId;
	
	/** The first node. */
	public Node firstNode;
	
	/** The last node. */
	public Node lastNode;
	
	/** The bounds of this chain's linkstring. */
	public BoundingBox bounds;
	
	/** The sectors which compose the link string. */
	public SectorRope sectors;
}
