package com.talromex.geospatial.style;

import java.awt.Color;

/**
 * How an area is filled.
 */
public interface FillStyle extends Style {

    Color getColour();

    Integer getOpacity();
}
