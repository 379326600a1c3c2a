package com.talromex.serf.acpt.style;

import com.talromex.geospatial.style.AreaStyle;
import com.talromex.geospatial.style.FillStyle;
import com.talromex.geospatial.style.LineStyle;
import com.talromex.serf.acpt.NamedStructure;

import java.io.Serializable;
import java.util.Map;

/**
 * Deserialised area style structure
 */
public class MsfAreaStyle extends MsfStyle implements AreaStyle, Serializable {
    private static final long serialVersionUID = -5700026637495863237L;

    /**
     * The line style used for the outline of the area
     */
    private LineStyle outline;

    /**
     * The optional fill style for the area
     */
    private FillStyle fill;

    /**
     * Create a new area style from a named structure
     * @param ns containing the required data
     */
    public MsfAreaStyle(NamedStructure ns) {
        this(ns.getData());
    }

    /**
     * Create a new area style from a map of values
     * @param data containing the required data
     */
    public MsfAreaStyle(Map<String,?> data) {
        // Values are cast to the concrete classes: outline must be an MsfLineStyle and fill an
        // MsfFillStyle. Any other implementation throws ClassCastException.
        styleId = (Integer)data.get("style_id");
        outline = (MsfLineStyle)data.get("outline");
        // Fill is optional. An absent key leaves getFill returning null.
        fill = (MsfFillStyle)data.get("fill");
    }

    /**
     * @see com.talromex.geospatial.style.AreaStyle#getOutline()
     */
    public LineStyle getOutline() {
        return outline;
    }

    /**
     * @see com.talromex.geospatial.style.AreaStyle#getFill()
     */
    public FillStyle getFill() {
        return fill;
    }
}
