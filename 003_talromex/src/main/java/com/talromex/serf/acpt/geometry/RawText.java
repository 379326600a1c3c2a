/*
 * Raw label bean holding an anchor coordinate, text height, orientation, the just value and the
 * label string.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.Coordinate;

/** Bean to store and read label definition. */
public class RawText extends RawGeometry {

    private static final long serialVersionUID = 3576667252090591487L;

    public Coordinate coord;
    public float height;
    public float orientation;
    public int just;
    public String string;

}
