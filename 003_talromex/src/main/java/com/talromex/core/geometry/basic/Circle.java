package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

/**
 * coords[0] is the centre and coords[1] is the point on the circle where it starts.
 */
public class Circle extends Sector implements com.talromex.geospatial.geometry.Circle {
  private static final long serialVersionUID = 8449300229518535092L;

  private transient SectorH cachedSectorH;
  /**
   * Direction is kept as a flag because reversing coords would swap the centre and the start.
   */
  private boolean isReversed = false;

  public Circle() {
  }

  public Circle(Coordinate[] coords) {
    this.coords = coords;
  }

  @Override
  public boolean isStraight() { return false; }

  public Point getStartPoint() {
    return coords[1];
  }

  public Point getCentrePoint() {
    return coords[0];
  }

  public double getRadius() {
    Coordinate centre = (Coordinate)getCentrePoint();

    return centre.distanceTo(getStartPoint());
  }

  @Override
  public void reverse() {
    // A spline that already exists is flipped here; one built later picks up the flag when it is
    // created.
    isReversed = !isReversed;
    if(cachedSectorH != null) {
      cachedSectorH.reverse();
    }
  }

  private SectorH toCircleSpline() {
    if(cachedSectorH == null) {
      Coordinate centre = coords[0];
      Coordinate start = coords[1];

      Coordinate vec = new Coordinate(start.getX() - centre.getX(), start.getY() - centre.getY());
      Coordinate middle = new Coordinate(centre.getX() - vec.getX(), centre.getY() - vec.getY());

      Coordinate2h[] coords = new Coordinate2h[6];

      coords[0] = new Coordinate2h(start.getX(), start.getY(), 1.0);
      // For centre (0,0) and start (1,0), entries 1 to 4 hold (0.5,-0.5), (-0.5,-0.5), (-0.5,0.5)
      // and (0.5,0.5), each with weight 0.5.
      coords[1] = new Coordinate2h(0.5 * (start.getX() + vec.getY()), 0.5 * (start.getY() - vec.getX()), 0.5);
      coords[2] = new Coordinate2h(0.5 * (middle.getX() + vec.getY()), 0.5 * (middle.getY() - vec.getX()), 0.5);
      coords[3] = new Coordinate2h(0.5 * (middle.getX() - vec.getY()), 0.5 * (middle.getY() + vec.getX()), 0.5);
      coords[4] = new Coordinate2h(0.5 * (start.getX() - vec.getY()), 0.5 * (start.getY() + vec.getX()), 0.5);
      // The closing point repeats the start so the spline ends where it begins.
      coords[5] = (Coordinate2h)(coords[0].clone());

      // Built once and reused; being transient, it is rebuilt after deserialization.
      cachedSectorH = new SectorH(coords);

      if(isReversed) {
        cachedSectorH.reverse();
      }
    }
    
    return cachedSectorH;
  }

  public Iterator<Point> iterator() {
    return new PointIterator();
  }

  private final class PointIterator implements Iterator<Point> {
    int index = 0;

    Point centrePoint;
    Point vector;

    private PointIterator() {
      centrePoint = getCentrePoint();
      Point startPoint = getStartPoint();

      double dx = startPoint.getX() - centrePoint.getX();
      double dy = startPoint.getY() - centrePoint.getY();
      // For centre (0,0) and start (1,0) the points are (1,0), (0,-1), (0,1); when reversed, the
      // last two swap.
      if(isReversed) {
        vector = new Coordinate(-dy, dx);
      } else {
        vector = new Coordinate(dy, -dx);
      }
    }

    public boolean hasNext() {
      return index < 3;
    }

    public Point next() {
      Point point = null;

      if(index == 0) {
        point = getStartPoint();
      } else if(index == 1) {
        point = new Coordinate(centrePoint.getX() + vector.getX(), centrePoint.getY() + vector.getY());
      } else if(index == 2) {
        point = new Coordinate(centrePoint.getX() - vector.getX(), centrePoint.getY() - vector.getY());
      }

      index++;
      return point;
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  @Override
  protected Iterator<Point> facetIterator(double facetingTolerance, boolean skipFirst) {
    SectorH spline = toCircleSpline();
    return spline.facetIterator(facetingTolerance, skipFirst);
  }
}
