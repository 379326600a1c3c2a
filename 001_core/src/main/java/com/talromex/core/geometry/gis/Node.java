/*
 * Plain record of a node: an identifier array, its coordinate, two reference counts and a version.
 */
package com.talromex.core.geometry.gis;

import com.talromex.core.geometry.basic.Coordinate;

public class Node
{
	public long		node_id[];
	public Coordinate        coord;
	public int               nrefs;
	public int               nlink_refs;
	public long		 ds_version;
}
