package com.talromex.serf.acpt.style;

import com.talromex.geospatial.style.Style;

import java.awt.Color;

/**
 * Generic base class for Manifold styles
 */
@SuppressWarnings("serial")
public abstract class MsfStyle implements Style {

    public Integer styleId;

    /**
     * Builds a colour from an array of red, green and blue values.
     */
    protected static Color deserialiseColour(Object[] rgbValues) {
        // Extra entries are ignored. java.awt.Color rejects any component outside 0 to 255 with
        // IllegalArgumentException.
        Integer red = (Integer)rgbValues[0];
        Integer green = (Integer)rgbValues[1];
        Integer blue = (Integer)rgbValues[2];
        return new Color(red, green, blue);
    }

    public Integer getStyleId() {
        return styleId;
    }
}
