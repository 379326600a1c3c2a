/*
 * Plain record of an area: identifier arrays, codes, bounds, a version and its polygons. Nothing
 * checks npolygons against the array length.
 */
package com.talromex.core.geometry.gis;

import com.talromex.core.geometry.basic.BoundingBox;

public class Area
{
	public long	     area_id[];
	public long          aid[];
	public long          rwo_id[];
	public int           rwo_code;
	public int           app_code;
	public long          meta_data_id;
	public BoundingBox   bounds;
	public long          ds_version;
	public int           npolygons;
	public Polygon       polygons[];
}
