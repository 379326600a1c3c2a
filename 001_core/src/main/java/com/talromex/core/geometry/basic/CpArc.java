/*
 * Models a circular arc from three Coordinate2h values: start, a middle value and end. When the
 * middle weight w is zero the arc is a semicircle, and the middle's raw x and y are the offset
 * from the chord midpoint, which is the centre, to the arc's middle. Otherwise the middle value is
 * the centre itself. Faceting goes through one of two cached conversions: a SectorH spline from
 * toSemiCircleSpline for semicircles, or a TanArc whose control point getTangentPoint derives from
 * the centre and weight. reverse clears both caches so they are rebuilt in the new direction.
 */
package com.talromex.core.geometry.basic;

import com.talromex.geospatial.geometry.Arc;
import com.talromex.ogc.geometry.AbstractSimpleCurve;
import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

public class CpArc extends Sector implements Arc
{
    private static final long serialVersionUID = 9065609787159363975L;

    private static final int NUM_COORDS = 3;

    /**
     * Transient caches, null after deserialization; toTanArc fills the first only for
     * non-semicircles and toSemiCircleSpline the second only for semicircles.
     */
    private transient TanArc cachedTanArc;
    private transient SectorH cachedSectorH;

    public CpArc()
    {
    }

    public CpArc(Coordinate2h[] coords)
    {
        this.coords = coords;
    }

    @Override
    public boolean isStraight()
    {
        return false;
    }

    @Override
    public void reverse()
    {
        // The superclass swaps start and end; coords[1] keeps its index. A semicircle's middle
        // offset stays as it is: the chord midpoint and the arc middle do not move.
        super.reverse();

        // The cached curves run the old way, so they are rebuilt on the next faceting.
        cachedTanArc = null;
        cachedSectorH = null;
    }
    
    public Point getMiddlePoint()
    {
        if (isSemiCircle())
        {
            Point centre = getCentrePoint();
            Coordinate2h vec = (Coordinate2h) coords[1];
            double x = centre.getX() + vec.x;
            double y = centre.getY() + vec.y;
            return new Coordinate(x, y);
        }
        else
        {
            TanArc arc = toTanArc();
            return arc.getMiddlePoint();
        }
    }
    
    /**
     * tolerance is unboxed, so null throws NullPointerException. The arc counts as circular when
     * end and middle both lie within tolerance of the start's distance from the centre.
     */
    public boolean isCircular(Double tolerance)
    {
        Coordinate centre = (Coordinate) getCentrePoint();
        double distToStart = centre.distanceTo(getStartPoint());
        double distToEnd = centre.distanceTo(getEndPoint());
        if (Math.abs(distToStart - distToEnd) > tolerance)
        {
            return false;
        }
        
        double distToMiddle = centre.distanceTo(getMiddlePoint());
        if (Math.abs(distToStart - distToMiddle) > tolerance)
        {
            return false;
        }
        
        return true;
    }

    private TanArc toTanArc()
    {
        // For a semicircle this returns null, so callers must check isSemiCircle first, as
        // getMiddlePoint and facetIterator do.
        if (cachedTanArc == null && ! isSemiCircle())
        {
            Coordinate2h[] coords = new Coordinate2h[NUM_COORDS];
            coords[0] = (Coordinate2h) this.coords[0].clone();
            coords[1] = (Coordinate2h) getTangentPoint();
            coords[2] = (Coordinate2h) this.coords[2].clone();
            cachedTanArc = new TanArc(coords);
        }
        return cachedTanArc;
    }

    private SectorH toSemiCircleSpline()
    {
        if (cachedSectorH == null && isSemiCircle())
        {
            Coordinate2h start = (Coordinate2h) coords[0];
            Coordinate2h vec = (Coordinate2h) coords[1];
            Coordinate2h end = (Coordinate2h) coords[2];

            Coordinate2h[] coords = new Coordinate2h[4];
            coords[0] = (Coordinate2h) start.clone();

            // Each control point is an end plus the offset, weighted √2/2: start (1,0), end (-1,0)
            // and offset (0,1) give (1,1) and (-1,1), the corners of the enclosing half-square.
            double x = HALF_ROOT_TWO * (start.getX() + vec.x);
            double y = HALF_ROOT_TWO * (start.getY() + vec.y);
            coords[1] = new Coordinate2h(x, y, HALF_ROOT_TWO);

            x = HALF_ROOT_TWO * (end.getX() + vec.x);
            y = HALF_ROOT_TWO * (end.getY() + vec.y);
            coords[2] = new Coordinate2h(x, y, HALF_ROOT_TWO);

            coords[3] = (Coordinate2h) end.clone();

            cachedSectorH = new SectorH(coords);
        }

        return cachedSectorH;
    }


    private Point getTangentPoint()
    {
        if (isSemiCircle())
        {
            return null;
        }

        Coordinate2h p0 = (Coordinate2h) coords[0];
        Coordinate2h p1 = (Coordinate2h) coords[1];
        Coordinate2h p2 = (Coordinate2h) coords[2];

        // The control point is where the end tangents meet: start (1,0), end (0,1) and centre
        // (0,0) with w √2/2 give d = 1 and x = y = 0.5/(√2/2) = √2/2, stored with weight √2/2, so
        // it reads as (1,1).
        double w = p1.getW();
        double w2 = w * w;
        double d = 2d * (1d - w2);
        double denomInv = 0.5d / w;
        double x = (p0.getX() + p2.getX() - d * p1.getX()) * denomInv;
        double y = (p0.getY() + p2.getY() - d * p1.getY()) * denomInv;

        return new Coordinate2h(x, y, p1.getW());
    }

    private Point getCentrePoint()
    {
        if (isSemiCircle())
        {
            Point start = getStartPoint();
            Point end = getEndPoint();
            double x = (start.getX() + end.getX()) * 0.5d;
            double y = (start.getY() + end.getY()) * 0.5d;
            return new Coordinate(x, y);
        }

        return coords[1];
    }

    private boolean isSemiCircle()
    {
        // An exact zero test: a tiny non-zero weight is treated as a centre, not an offset.
        Coordinate2h middle = (Coordinate2h) coords[1];
        return middle.w == 0d;
    }

    @Override
    public Iterator<Point> iterator()
    {
        return new PointIterator();
    }

    private class PointIterator extends AbstractSimpleCurve.PointIterator
    {
        /*
         * Only return coordinates that are actually part of this object and
         * not any additional ones used during curve rendering e.g. facetting
         */
        protected PointIterator()
        {
            super(false);
        }

        @Override
        public Point next()
        {
            Point next = null;

            // Yields the computed middle point rather than the stored coords[1], which may be
            // either a centre or an offset.
            if (index == 0)
            {
                next = CpArc.this.getStartPoint();
            }
            else if (index == 1)
            {
                next = CpArc.this.getMiddlePoint();
            }
            else if (index == 2)
            {
                next = CpArc.this.getEndPoint();
            }

            index++;
            return next;
        }
    }

    @Override
    protected Iterator<Point> facetIterator(double facetingTolerance, boolean skipFirst)
    {
        if (isSemiCircle())
        {
            SectorH spline = toSemiCircleSpline();
            return spline.facetIterator(facetingTolerance, skipFirst);
        }

        TanArc arc = toTanArc();
        return arc.facetIterator(facetingTolerance, skipFirst);
    }
}
