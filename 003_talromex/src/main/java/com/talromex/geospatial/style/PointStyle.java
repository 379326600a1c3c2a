package com.talromex.geospatial.style;

/**
 * How a point is drawn: a symbol file and its scale.
 */
public interface PointStyle extends Style {

    String getSymbolFile();

    Double getScale();
}
