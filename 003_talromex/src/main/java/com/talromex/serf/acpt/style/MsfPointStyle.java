package com.talromex.serf.acpt.style;

import com.talromex.geospatial.style.PointStyle;
import com.talromex.serf.acpt.NamedStructure;

import java.io.Serializable;
import java.util.Map;

/**
 * Deserialised point style structure
 */
public class MsfPointStyle extends MsfStyle implements PointStyle, Serializable {
    private static final long serialVersionUID = 567578597735070124L;

    /**
     * The file path of the symbol to draw
     */
    private String symbolFile;

    /**
     * The scale to apply to the image
     */
    private Double scale;

    /**
     * Create a new point style from a named structure
     * @param ns containing the required data
     */
    public MsfPointStyle(NamedStructure ns) {
        this(ns.getData());
    }

    /**
     * Create a new point style from a map of values
     * @param data containing the required data
     */
    public MsfPointStyle(Map<String,?> data) {
        // All three keys are optional. A missing one leaves its getter returning null.
        styleId = (Integer)data.get("style_id");
        // The path is returned unchanged, with no check that the file exists.
        symbolFile = (String)data.get("symbol_file");
        // Scale must be stored as a Double. An Integer value throws ClassCastException rather than
        // being widened.
        scale = (Double)data.get("scale");
    }

    /**
     * @see com.talromex.geospatial.style.PointStyle#getSymbolFile()
     */
    public String getSymbolFile() {
        return symbolFile;
    }

    /**
     * @see com.talromex.geospatial.style.PointStyle#getScale()
     */
    public Double getScale() {
        return scale;
    }
}
