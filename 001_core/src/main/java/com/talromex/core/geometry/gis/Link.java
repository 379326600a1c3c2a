/*
 * Plain record of one link: identifiers, a type, bounds, counts, two coordinates and its geometry
 * as a SectorRope. Each end node is held twice, as an id array and as a Node reference, and
 * nothing keeps each pair consistent.
 */
package com.talromex.core.geometry.gis;

import com.talromex.core.geometry.basic.BoundingBox;
import com.talromex.core.geometry.basic.Coordinate;
import com.talromex.core.geometry.basic.SectorRope;

public class Link
{
	public long          link_id[];
	public int           type;
	public BoundingBox   bounds;
	public int           n_coords_or_sectors;
	public int           bucket_table_index;
	public int           nrefs;
	public Coordinate    coord_1;
	public Coordinate    coord_2;
	public long          first_node_id[];
	public long          last_node_id[];
	public long          ds_version;
	public Node          first_node;
	public Node          last_node;
	public SectorRope    sectors;

}
