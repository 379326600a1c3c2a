/*
 * Plain record of a polygon: bounds, a version, boundary links and nested hole polygons, with
 * nlinks and nholes as counts beside the arrays.
 */
package com.talromex.core.geometry.gis;

import com.talromex.core.geometry.basic.BoundingBox;

public class Polygon
{
	public long          polygon_id[];
	public BoundingBox   bounds;
	public int           nlinks;
	public int           nholes;
	public long          ds_version;
	public Link          links[];
	public Polygon       holes[];

}
