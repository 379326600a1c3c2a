package com.talromex.geospatial.style;

import java.awt.Color;

/**
 * How a line is drawn.
 */
public interface LineStyle extends Style {

    Color getColour();

    Integer getWidth();

    /**
     * Whether the width is in pixels rather than in coordinate system units.
     */
    Boolean isWidthInPixels();
}
