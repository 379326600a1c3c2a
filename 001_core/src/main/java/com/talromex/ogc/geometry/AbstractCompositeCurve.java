/*
 * Derives the curve-level answers of a composite from its elements. Straightness and 3D need every
 * element to agree. The start and end points come from the first and last elements, and closure
 * compares those two points in 2D. The iterator walks the elements by index.
 */
package com.talromex.ogc.geometry;

import java.util.Iterator;

/**
 * Base for composite curves: everything here is read through getNumElements and getElementN.
 */
public abstract class AbstractCompositeCurve implements CompositeCurve
{
    /**
     * An empty composite has nothing to disprove, so it counts as straight.
     */
    public boolean isStraight()
    {
        for (int i = 0; i < getNumElements(); i++)
        {
            if (!getElementN(i).isStraight())
            {
                return false;
            }
        }
        return true;
    }

    public boolean is3D()
    {
        for (int i = 0; i < getNumElements(); i++)
        {
            if (!getElementN(i).is3D())
            {
                return false;
            }
        }
        // Unlike isStraight, an empty composite is not 3D, because the count check makes it false
        // with no elements.
        return getNumElements() > 0;
    }

    public boolean isEmpty()
    {
        return getNumElements() == 0;
    }

    public boolean isClosed()
    {
        // isEmpty is tested first, so getStartPoint is never reached on a composite with no
        // elements.
        return !isEmpty() && getStartPoint().equals2D(getEndPoint());
    }

    public Point getStartPoint()
    {
        return getElementN(0).getStartPoint();
    }

    /**
     * Takes the last element's end: with three elements, element 2 gives the end point.
     */
    public Point getEndPoint()
    {
        return getElementN(getNumElements() - 1).getEndPoint();
    }

    public String getGeometryType()
    {
        return Curve.GEOMETRY_TYPE;
    }

    public Iterator<SimpleCurve> iterator()
    {
        return new Iterator<SimpleCurve>()
        {
            // Each call to iterator() makes a new cursor at 0, so separate iterations do not
            // interfere. The count is read again on each hasNext.
            int index = 0;

            public boolean hasNext()
            {
                return index < getNumElements();
            }

            public SimpleCurve next()
            {
                // Returns null when exhausted rather than throwing.
                return hasNext() ? getElementN(index++) : null;
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        };
    }
}
