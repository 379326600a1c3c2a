package com.talromex.geospatial.geometry;

import com.talromex.ogc.geometry.Point;

import java.util.List;

/**
 * An ordered list of points, as made by a {@link GeometryFactory}.
 */
public interface PointList extends List<Point> {
}
