/*
 * Plain record of a text feature: identifiers, a type, codes, bounds, a version, counts and two
 * coordinates. It also holds the string itself with its height, orientation and just value.
 */
package com.talromex.core.geometry.gis;

import com.talromex.core.geometry.basic.BoundingBox;
import com.talromex.core.geometry.basic.Coordinate;

public class Text
{
	public long          text_id[];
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
	public float         height;
	public float         orientation;
	public int           just;
	public String        string;

}
