package com.talromex.serf.acpt.style;

import com.talromex.geospatial.style.LineStyle;
import com.talromex.serf.acpt.NamedStructure;

import java.awt.Color;
import java.io.Serializable;
import java.util.Map;

/**
 * Deserialised line style structure
 */
public class MsfLineStyle extends MsfStyle implements LineStyle, Serializable {
    private static final long serialVersionUID = 5672246904108378452L;

    /**
     * The colour to draw the line as
     */
    private Color colour;

    /**
     * The thickness of the line (in pixels, if is less than 1000, otherwise in map cordinate system units)
     */
    private Integer width;

    /**
     * Create a new line style from a named structure
     * @param ns containing the required data
     */
    public MsfLineStyle(NamedStructure ns) {
        this(ns.getData());
    }

    /**
     * Create a new line style from a map of values
     * @param data containing the required data
     */
    public MsfLineStyle(Map<String,?> data) {
        styleId = (Integer)data.get("style_id");
        // The width key must be present, because the zero check below unboxes it.
        width = (Integer)data.get("width");

        //Zero seems to mean default which I guess is a pixel
        if (width == 0) {
            width = 1;
        }

        //The colour is stored as a list of RGB values
        Object[] rgbValues = (Object[])data.get("colour");
        // Same colour layout as fill styles: at least three Integers, red, green, blue.
        colour = deserialiseColour(rgbValues);
    }

    /**
     * @see com.talromex.geospatial.style.LineStyle#getColour()
     */
    public Color getColour() {
        return this.colour;
    }

    /**
     * @see com.talromex.geospatial.style.LineStyle#getWidth()
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * A width in pixels is represented as a smaller number
     * versus a larger width which is relative to the
     * coordinate system (hence GIS).
     *
     * @return true if the width is defined in terms of pixels
     */
    public Boolean isWidthInPixels() {
        // With the threshold of 1000, a width of 999 is in pixels and 1000 is in coordinate system
        // units. A stored zero has already become 1, so it counts as pixels.
        return this.width < 1000;
    }
}
