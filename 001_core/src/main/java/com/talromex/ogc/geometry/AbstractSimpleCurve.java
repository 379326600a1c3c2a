package com.talromex.ogc.geometry;

import java.util.Iterator;

/**
 * Base for simple curves: everything here is read through getNumPoints and getPointN.
 */
public abstract class AbstractSimpleCurve implements SimpleCurve
{
    public Point getStartPoint()
    {
        return getPointN(0);
    }

    public Point getEndPoint()
    {
        return getPointN(getNumPoints() - 1);
    }

    public boolean isClosed()
    {
        return !isEmpty() && getStartPoint().equals2D(getEndPoint());
    }

    public boolean isEmpty()
    {
        return getNumPoints() == 0;
    }

    public String getGeometryType()
    {
        return Curve.GEOMETRY_TYPE;
    }

    public Iterator<Point> iterator()
    {
        return iterator(false);
    }

    /**
     * The curve's points, without the start point when skipFirst is set.
     */
    protected Iterator<Point> iterator(boolean skipFirst)
    {
        return new PointIterator(skipFirst);
    }

    protected class PointIterator implements Iterator<Point>
    {
        protected int index;

        protected PointIterator(boolean skipFirst)
        {
            index = skipFirst ? 1 : 0;
        }

        public boolean hasNext()
        {
            return index < getNumPoints();
        }

        public Point next()
        {
            // Returns null when exhausted rather than throwing, like the other curve iterators.
            return hasNext() ? getPointN(index++) : null;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
