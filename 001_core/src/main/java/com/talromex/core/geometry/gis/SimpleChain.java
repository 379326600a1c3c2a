/*
 * Plain record of a chain held as a single SectorRope instead of Link objects as in Chain. It has
 * identifiers, a type, codes, bounds, a version, counts and two coordinates.
 */
package com.talromex.core.geometry.gis;

import com.talromex.core.geometry.basic.BoundingBox;
import com.talromex.core.geometry.basic.Coordinate;
import com.talromex.core.geometry.basic.SectorRope;

public class SimpleChain
{
	public long          chain_id[];
	public int           type;
	public long          aid[];
	public long          rwo_id[];
	public int           rwo_code;
	public int           app_code;
	public long          meta_data_id;
	public BoundingBox   bounds;
	public long          ds_version;
	public int           n_coords_or_sectors;
	public int           bucket_table_index;
	public Coordinate    coord_1;
	public Coordinate    coord_2;
	public SectorRope    sectors;

}
