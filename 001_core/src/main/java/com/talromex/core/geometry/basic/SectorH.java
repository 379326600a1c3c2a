/*
 * Holds a rational spline in homogeneous Coordinate2h points: a start, one or more tangent control
 * points, and an end. segmentIterator cuts it into TanArc pieces, one per control point, each
 * ending where the next begins. FacetIterator walks those pieces in order and chains their facet
 * iterators into one point stream.
 */
package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

public class SectorH extends Sector
{
    private static final long serialVersionUID = -7885172660020758949L;

    public SectorH()
    {
    }

    /**
     * Every element must be a Coordinate2h, because the iterators cast without checking.
     */
    public SectorH(Coordinate2h[] coords)
    {
        this.coords = coords;
    }

    @Override
    public boolean isStraight()
    {
        return false;
    }

    public Iterator<TanArc> segmentIterator()
    {
        return new SegmentIterator();
    }

    private final class SegmentIterator implements Iterator<TanArc>
    {
        int index = 0;
        int numSegments;
        Coordinate2h start;

        private SegmentIterator()
        {
            // The first and last points are not controls, so six points (a full circle) give four
            // pieces and three points give one; fewer than three give none.
            numSegments = getNumPoints() - 2;
            start = (Coordinate2h) getStartPoint();
        }

        @Override
        public boolean hasNext()
        {
            return index < numSegments;
        }

        @Override
        public TanArc next()
        {
            if (hasNext())
            {
                index++;

                Coordinate2h tangent = (Coordinate2h) getPointN(index);
                Coordinate2h end;
                if (index == numSegments)
                {
                    end = (Coordinate2h) getEndPoint();
                }
                else
                {
                    // Between two tangent points the piece ends at their averaged position and
                    // weight, re-multiplied by midW into stored form. Tangents (1,-1) and (-1,-1),
                    // both of weight w, give the point (0,-1), stored as (0,-w,w).
                    Coordinate2h nextTangent = (Coordinate2h) getPointN(index + 1);
                    double midX = ONE_HALF * (tangent.getX() + nextTangent.getX());
                    double midY = ONE_HALF * (tangent.getY() + nextTangent.getY());
                    double midW = ONE_HALF * (tangent.getW() + nextTangent.getW());
                    end = new Coordinate2h(midX * midW, midY * midW, midW);
                }

                TanArc arc = new TanArc(start, tangent, end);
                // The end object becomes the next piece's start, so neighbouring arcs share it.
                start = end;

                return arc;
            }

            // Returns null instead of throwing when exhausted; FacetIterator relies on that to
            // detect the end.
            return null;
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
        return new FacetIterator(facetingTolerance, skipFirst);
    }

    private final class FacetIterator implements Iterator<Point>
    {
        double tolerance;
        Iterator<TanArc> segmentIterator;
        Iterator<Point> currentIterator;

        private FacetIterator(double tolerance, boolean skipFirst)
        {
            this.tolerance = tolerance;
            segmentIterator = segmentIterator();

            // Only this first piece follows the caller's skipFirst.
            TanArc currentSegment = segmentIterator.next();
            // A spline with no pieces leaves currentIterator null, and hasNext then always reports
            // false.
            if (currentSegment != null)
            {
                currentIterator = currentSegment.facetIterator(this.tolerance, skipFirst);
            }
        }

        @Override
        public boolean hasNext()
        {
            if (currentIterator == null)
            {
                return false;
            }

            if (currentIterator.hasNext())
            {
                return true;
            }

            // Pieces are fetched lazily, one each time the current piece runs out.
            TanArc nextSegment = segmentIterator.next();
            if (nextSegment == null)
            {
                currentIterator = null;
                return false;
            }

            // Later pieces skip their first point, which is the previous piece's end, so each
            // joint appears once.
            currentIterator = nextSegment.facetIterator(tolerance, true);

            return currentIterator.hasNext();
        }

        @Override
        public Point next()
        {
            if (hasNext())
            {
                return currentIterator.next();
            }
            return null;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
