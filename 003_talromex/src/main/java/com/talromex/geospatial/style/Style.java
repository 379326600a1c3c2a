package com.talromex.geospatial.style;

import java.io.Serializable;

/**
 * A drawing style, known by its id.
 */
public interface Style extends Serializable {

    Integer getStyleId();
}
