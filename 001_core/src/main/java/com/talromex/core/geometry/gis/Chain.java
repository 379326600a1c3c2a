/*
 * Plain record of a chain: identifier arrays, codes, bounds, a version and its links. Nothing
 * checks nlinks against the array length.
 */
package com.talromex.core.geometry.gis;

import com.talromex.core.geometry.basic.BoundingBox;

public class Chain
{
	public long          chain_id[];
	public long          aid[];
	public long          rwo_id[];
	public int           rwo_code;
	public int           app_code;
	public long          meta_data_id;
	public BoundingBox   bounds;
	public long          ds_version;
	public int           nlinks;
	public Link          links[];
}
