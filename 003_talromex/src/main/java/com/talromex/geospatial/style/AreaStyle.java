package com.talromex.geospatial.style;

/**
 * How an area is drawn: an outline and an optional fill.
 */
public interface AreaStyle extends Style {

    LineStyle getOutline();

    FillStyle getFill();
}
