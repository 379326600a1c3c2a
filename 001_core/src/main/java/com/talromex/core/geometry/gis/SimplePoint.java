/*
 * Plain record of a point feature with the identifier, placement and drawing fields of Point, but
 * without the node id or Node reference.
 */
package com.talromex.core.geometry.gis;

import com.talromex.core.geometry.basic.Coordinate;

public class SimplePoint
{
	public long          point_id[];
	public long          aid[];
	public long          rwo_id[];
	public int           rwo_code;
	public int           app_code;
	public long          meta_data_id;
	public long          ds_version;
	public Coordinate    coord;
	public Coordinate    draw_coord;
	public float         orientation;
	public float         scale;
	public boolean       mirror;
}
