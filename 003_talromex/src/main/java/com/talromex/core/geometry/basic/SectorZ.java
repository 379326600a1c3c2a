package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.LineString;
import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

/**
 * A straight 3D sector over Coordinate3d points.
 */
public class SectorZ extends Sector implements LineString {
  private static final long serialVersionUID = 1423893049609695186L;

  // Constructors
  public SectorZ() {
  }

  public SectorZ(Coordinate3d[] coords) {
    this.coords = coords;
  }

  // Overrides
  /**
   * @see com.talromex.core.geometry.basic.Sector#is3D()
   */
  @Override
  public boolean is3D() {
    return true;
  }
  
  public boolean isStraight() { return true; }

  @Override
  protected Iterator<Point> facetIterator(double facetingTolerance, boolean skipFirst) {
    // The sector is straight, so the tolerance is not used here.
    return iterator(skipFirst);
  }
}
