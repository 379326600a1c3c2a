package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.LineString;
import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

public class SimpleSector extends Sector implements LineString {
  private static final long serialVersionUID = 346614531363211752L;

  public SimpleSector() {
  }

  public SimpleSector(Coordinate[] coords) {
    this.coords = coords;
  }
  
  public boolean isStraight() { return true; }

  @Override
  protected Iterator<Point> facetIterator(double facetingTolerance, boolean skipFirst) {
    // The sector is straight, so faceting ignores the tolerance and hands over to the point
    // iterator.
    return iterator(skipFirst);
  }
}
