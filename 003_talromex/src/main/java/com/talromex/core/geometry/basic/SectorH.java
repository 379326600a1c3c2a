package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

/**
 * The first and last points are the ends, and the ones between are tangent points, one arc per
 * tangent point.
 */
public class SectorH extends Sector {
  private static final long serialVersionUID = -7885172660020758949L;

  public SectorH() {
  }

  public SectorH(Coordinate2h[] coords) {
    this.coords = coords;
  }
  
  public boolean isStraight() { return false; }

  public Iterator<TanArc> segmentIterator() {
    return new SegmentIterator();
  }

  private final class SegmentIterator implements Iterator<TanArc> {
    int index = 0;
    /**
     * Six points give four arcs; fewer than three give none.
     */
    int numSegments = getNumPoints() - 2;

    Coordinate2h start;

    private SegmentIterator() {
      start = (Coordinate2h)getStartPoint();
    }

    public boolean hasNext() {
      return index < numSegments;
    }

    public TanArc next() {
      if(hasNext()) {
        index++;

        Coordinate2h tangent = (Coordinate2h)getPointN(index);
        Coordinate2h end;

        // Only the last arc ends on the stored end point; the others end halfway between two
        // tangent points.
        if(index == numSegments) {
          end = (Coordinate2h)getEndPoint();
        } else {
          Coordinate2h nextTangent = (Coordinate2h)getPointN(index + 1);

          double midX = ONE_HALF * (tangent.getX() + nextTangent.getX());
          double midY = ONE_HALF * (tangent.getY() + nextTangent.getY());

          double midW = ONE_HALF * (tangent.getW() + nextTangent.getW());

          end = new Coordinate2h(midX * midW, midY * midW, midW);
        }

        TanArc arc = new TanArc(start, tangent, end);
        start = end;

        return arc;

      } else {
        // Null instead of an exception marks the end, and FacetIterator depends on it.
        return null;
      }
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  @Override
  protected Iterator<Point> facetIterator(double facetingTolerance, boolean skipFirst) {
    return new FacetIterator(facetingTolerance, skipFirst);
  }

  private final class FacetIterator implements Iterator<Point> {
    double tolerance;
    Iterator<TanArc> segmentIterator;
    Iterator<Point> currentIterator;

    private FacetIterator(double tolerance, boolean skipFirst) {
      this.tolerance = tolerance;

      segmentIterator = segmentIterator();

      // With no arcs, currentIterator stays null and hasNext returns false.
      TanArc arc = segmentIterator.next();
      if(arc != null) {
        currentIterator = arc.facetIterator(this.tolerance, skipFirst);
      }
    }

    public boolean hasNext() {
      if(currentIterator == null) {
        return false;

      } else if(currentIterator.hasNext()) {
        return true;

      } else {
        TanArc arc = segmentIterator.next();

        if(arc == null) {
          currentIterator = null; 
          return false;

        } else {
          // Passing true drops each later arc's first point, which repeats the previous arc's end.
          currentIterator = arc.facetIterator(tolerance, true);
          return currentIterator.hasNext();
        }
      }
    }

    public Point next() {
      if(hasNext()) {
        Point pt = currentIterator.next();
        return pt;
      } else {
        return null;
      }
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
