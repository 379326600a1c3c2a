package com.talromex.serf.acpt.style;

import com.talromex.geospatial.style.FillStyle;
import com.talromex.serf.acpt.NamedStructure;

import java.awt.Color;
import java.io.Serializable;
import java.util.Map;

/**
 * Deserialised fill style structure
 */
public class MsfFillStyle extends MsfStyle implements FillStyle, Serializable {
    private static final long serialVersionUID = 290065019437278617L;

    /**
     * The colour to fill with
     */
    private Color colour;

    /**
     * The opacity of the fill
     */
    private Integer opacity;

    /**
     * Create a new fill style from a named structure
     * @param ns containing the required data
     */
    public MsfFillStyle(NamedStructure ns) {
        this(ns.getData());
    }

    /**
     * Create a new fill style from a map of values
     * @param data containing the required data
     */
    public MsfFillStyle(Map<String,?> data) {
        styleId = (Integer)data.get("style_id");
        // Opacity is kept exactly as given, or null when absent. No range is enforced here.
        opacity = (Integer)data.get("opacity");

        //The colour is stored as a list of RGB values
        Object[] rgbValues = (Object[])data.get("colour");
        // The "colour" value must be an array holding at least three Integers, in red, green, blue
        // order.
        colour = deserialiseColour(rgbValues);
    }

    /**
     * @see com.talromex.geospatial.style.FillStyle#getColour()
     */
    public Color getColour() {
        return colour;
    }

    /**
     * @see com.talromex.geospatial.style.FillStyle#getOpacity()
     */
    public Integer getOpacity() {
        return opacity;
    }
}
