/*
 * Models a full circle as a Sector whose coords hold the centre at index 0 and a start point on
 * the rim at index 1. Direction is kept in the isReversed flag rather than by reordering coords.
 * For faceting, toCircleSpline lazily builds a six-point SectorH, a homogeneous rational spline,
 * from those two points, turns it round if the flag is set, and caches it. reverse flips the flag
 * and, when the cache exists, the cached spline too, so both stay in step. The point iterator
 * yields the start and then two rim points a quarter turn either side of it.
 */
package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

public class Circle extends Sector implements com.talromex.geospatial.geometry.Circle
{
    private static final long serialVersionUID = 8449300229518535092L;

    /**
     * Transient, so it is null after deserialization and is rebuilt on the next faceting.
     */
    private transient SectorH cachedSectorH;

    /**
     * False runs the spline and the iterator's second point clockwise from start; true runs them
     * the other way.
     */
    private boolean isReversed = false;

    public Circle()
    {
    }

    public Circle(Coordinate[] coords)
    {
        this.coords = coords;
    }

    @Override
    public boolean isStraight()
    {
        return false;
    }

    @Override
    public Point getStartPoint()
    {
        return coords[1];
    }

    public Point getCentrePoint()
    {
        return coords[0];
    }

    /**
     * The radius is the distance from centre to start, so it changes whenever either stored point
     * moves.
     */
    public double getRadius()
    {
        Coordinate centre = (Coordinate) getCentrePoint();
        return centre.distanceTo(getStartPoint());
    }
    
    @Override
    @Deprecated
    public double getArea()
    {
        return 0.0d;
    }
    
    @Override
    public void reverse()
    {
        // coords are left untouched, so getStartPoint and getCentrePoint answer the same after
        // reversing.
        isReversed = !isReversed;
        if (cachedSectorH != null)
        {
            cachedSectorH.reverse();
        }
    }
    
    private SectorH toCircleSpline()
    {
        if (cachedSectorH == null)
        {
            Coordinate centre = coords[0];
            Coordinate start = coords[1];
            Coordinate vec = new Coordinate(start.getX() - centre.getX(), start.getY() - centre.getY());
            Coordinate middle =  new Coordinate(
                    centre.getX() - vec.getX(),
                    centre.getY() - vec.getY());

            // Start, four √2/2-weight control points and a closing copy of start. Stored x and y
            // are multiplied by the weight. With centre (0,0) and start (1,0) the control points
            // are (1,-1), (-1,-1), (-1,1), (1,1): the corners of the enclosing square, taken
            // clockwise.
            Coordinate2h[] coords = new Coordinate2h[6];
            coords[0] = new Coordinate2h(start.getX(), start.getY(), 1.0d);
            coords[1] = new Coordinate2h(HALF_ROOT_TWO *  (start.getX() + vec.getY()), HALF_ROOT_TWO * (start.getY() - vec.getX()), HALF_ROOT_TWO);
            coords[2] = new Coordinate2h(HALF_ROOT_TWO * (middle.getX() + vec.getY()), HALF_ROOT_TWO * (middle.getY() - vec.getX()), HALF_ROOT_TWO);
            coords[3] = new Coordinate2h(HALF_ROOT_TWO * (middle.getX() - vec.getY()), HALF_ROOT_TWO * (middle.getY() + vec.getX()), HALF_ROOT_TWO);
            coords[4] = new Coordinate2h(HALF_ROOT_TWO *  (start.getX() - vec.getY()), HALF_ROOT_TWO * (start.getY() + vec.getX()), HALF_ROOT_TWO);
            coords[5] = (Coordinate2h) coords[0].clone();

            cachedSectorH = new SectorH(coords);

            // A spline built after an odd number of reverse calls must start out reversed to match
            // the flag.
            if (isReversed)
            {
                cachedSectorH.reverse();
            }
        }

        return cachedSectorH;       
    }

    @Override
    public Iterator<Point> iterator()
    {
        return new PointIterator();
    }

    private final class PointIterator implements Iterator<Point>
    {
        int index = 0;
        Point centrePoint;
        Point vector;

        private PointIterator()
        {
            centrePoint = getCentrePoint();
            Point startPoint = getStartPoint();
            double dx = startPoint.getX() - centrePoint.getX();
            double dy = startPoint.getY() - centrePoint.getY();
            // vector is the radius turned a quarter turn: centre (0,0) and start (1,0) give (0,-1)
            // here, or (0,1) when reversed, so an unreversed circle yields (1,0), (0,-1), (0,1).
            if (isReversed)
            {
                vector = new Coordinate(-dy, dx);
            }
            else
            {
                vector = new Coordinate(dy, -dx);               
            }
        }

        @Override
        public boolean hasNext()
        {
            return index < 3;
        }

        @Override
        public Point next()
        {
            // Calls beyond the third return null rather than throwing.
            Point point = null;
            if (index == 0)
            {
                point = getStartPoint();
            }
            else if (index == 1)
            {
                point = new Coordinate(centrePoint.getX() + vector.getX(), centrePoint.getY() + vector.getY());
            }
            else if (index == 2)
            {
                point = new Coordinate(centrePoint.getX() - vector.getX(), centrePoint.getY() - vector.getY());
            }

            index++;
            return point;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    protected Iterator<Point> facetIterator(double facetingTolerance, boolean skipFirst)
    {
        SectorH spline = toCircleSpline();
        return spline.facetIterator(facetingTolerance, skipFirst);
    }
}
