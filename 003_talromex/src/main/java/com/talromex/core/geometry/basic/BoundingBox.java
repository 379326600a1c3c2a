package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.AbstractEnvelope;
import com.talromex.ogc.geometry.Envelope;
import com.talromex.ogc.geometry.Point;

import java.io.Serializable;

public class BoundingBox extends AbstractEnvelope implements Cloneable, Serializable {
  private static final long serialVersionUID = -818049104010208483L;

  public Coordinate min, max;

  public BoundingBox(double xmin, double ymin, double xmax, double ymax) {
    min = new Coordinate(xmin, ymin);
    max = new Coordinate(xmax, ymax);
  }

  public BoundingBox(Coordinate min, Coordinate max) {
    this.min = min.clone();
    this.max = max.clone();
  }

  /**
   * Reads xmin, ymin, xmax, ymax, the same layout valuesAsVector returns; fewer than four values
   * throws, and extra ones are ignored.
   */
  public BoundingBox(double[] corners) {
    this(corners[0], corners[1], corners[2], corners[3]);
  }

  @Override
  public BoundingBox clone() {
    try { return (BoundingBox)super.clone(); }
    catch (CloneNotSupportedException ex) { throw new AssertionError(); }
  }

  private static final int X_MIN = 0;
  private static final int Y_MIN = 1;
  private static final int X_MAX = 2;
  private static final int Y_MAX = 3;

  private static final int NUM_VALUES = 4;

  public double[] valuesAsVector() {
    double[] res = new double[NUM_VALUES];

    res[X_MIN] = min.x;
    res[Y_MIN] = min.y;
    res[X_MAX] = max.x;
    res[Y_MAX] = max.y;
    return res;
  }

  public double getMinX() { return min.x; }
  public double getMaxX() { return max.x; }
  public double getMinY() { return min.y; }
  public double getMaxY() { return max.y; }

  public Point getCentre() {
    // Takes the midpoint of each axis, e.g. x from 2 to 6 gives 4.
    double x = (getMinX() + getMaxX()) / 2;
    double y = (getMinY() + getMaxY()) / 2;
    return new Coordinate(x, y);
  }

  public Point getLowerCorner() {
    return new Coordinate(getMinX(), getMinY());
  }

  public Point getUpperCorner() {
    return new Coordinate(getMaxX(), getMaxY());
  }

  public Envelope union(Envelope another) {
    // A null envelope adds nothing, so the result is a copy of this box.
    if(another == null) {
      return clone();
    }
    
    // Gives the smallest box holding both, e.g. (0,0,2,2) with (1,-1,3,1) gives (0,-1,3,2).
    double xMin = Math.min(getMinX(), another.getMinX());
    double yMin = Math.min(getMinY(), another.getMinY());

    double xMax = Math.max(getMaxX(), another.getMaxX());
    double yMax = Math.max(getMaxY(), another.getMaxY());

    return new BoundingBox(xMin, yMin, xMax, yMax);
  }
}
