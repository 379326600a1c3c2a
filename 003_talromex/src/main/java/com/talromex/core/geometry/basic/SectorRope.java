package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.AbstractCompositeCurve;
import com.talromex.ogc.geometry.Point;
import com.talromex.ogc.geometry.SimpleCurve;

import java.io.Serializable;
import java.util.Iterator;

public class SectorRope extends AbstractCompositeCurve implements Cloneable, Serializable {
  private static final long serialVersionUID = -5017526826287092043L;

  public Sector[] sectors = new Sector[0];

  public SectorRope() {
  }

  public SectorRope(Sector[] sectors) {
    this.sectors = sectors;
  }

  public int getNumElements() {
    return sectors.length;
  }

  public SimpleCurve getElementN(int n) {
    return sectors[n];
  }

  /**
   * Reversing both the order and each sector makes the rope run backwards end to end.
   */
  public void reverse() {
    int l = sectors.length;
    for(int i = 0; i < l / 2; i++) {
      Sector temp = sectors[i];
      sectors[i] = sectors[l - i - 1];
      sectors[l - i - 1] = temp;
    }

    for(int i = 0; i < l; i++) {
      sectors[i].reverse();
    }
  }

  public Object clone() {
    try {
      SectorRope clone = (SectorRope)super.clone();
      clone.sectors = sectors.clone();

      // Each sector is cloned too, so reversing the copy leaves this rope unchanged.
      for(int i = 0; i < sectors.length; i++) {
        clone.sectors[i] = sectors[i].clone();
      }

      return clone;

    } catch(CloneNotSupportedException e) {
      throw new AssertionError();
    }
  }

  public Iterator<Point> facetIterator(double facetingTolerance) {
    return new FacetIterator(facetingTolerance);
  }

  private final class FacetIterator implements Iterator<Point> {
    double tolerance;

    int index;

    Iterator<Point> currentIterator;

    private FacetIterator(double tolerance) {
      this.tolerance = tolerance;

      index = 0;

      // Needs at least one sector, so an empty rope throws here; every element must be a Sector.
      Sector simpleCurve = (Sector)getElementN(0);
      currentIterator = simpleCurve.facetIterator(this.tolerance, false);
    }

    public boolean hasNext() {
      if(currentIterator.hasNext()) {
        return true;
      }

      index++;

      if(index < getNumElements()) {
        Sector simpleCurve = (Sector)getElementN(index);

        // Passing true skips each later sector's first point, the join that was already returned.
        currentIterator = simpleCurve.facetIterator(tolerance, true);

        return currentIterator.hasNext();
      } else {
        return false;
      }
    }

    public Point next() {
      if(hasNext()) {
        return currentIterator.next();
      } else {
        // Returns null rather than throwing once every sector is used up.
        return null;
      }
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
