/*
 * Chains Sector pieces end to end into one composite curve. reverse turns the whole rope round by
 * reversing both the order of the pieces and each piece, and clone copies every piece through
 * Sector.clone. FacetIterator visits the pieces in order, asks each for its facets and drops the
 * first point of every piece after the first, so a point where two pieces meet is emitted once.
 */
package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.AbstractCompositeCurve;
import com.talromex.ogc.geometry.Point;
import com.talromex.ogc.geometry.SimpleCurve;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

/**
 * Class representing a rope of Sectors to form a line.
 */

public class SectorRope extends AbstractCompositeCurve implements Cloneable, Serializable
{
    private static final long serialVersionUID = -5017526826287092043L;

    public Sector[] sectors = new Sector[0];

    public SectorRope()
    {
        // An empty rope has no facets.
        this.sectors = new Sector[0];
    }

    public SectorRope(Sector[] sectors)
    {
        // The array is kept as given, not copied, so later changes to it show through.
        this.sectors = sectors;
    }

    public int getNumElements()
    {
        return sectors.length;
    }

    public SimpleCurve getElementN(int n)
    {
        return sectors[n];
    }

    /**
     * Return the area enclosed by the SectorRope.
     * This will be almost meaningless if there are splines or arcs in the Sectors.
     *
     * @return double The area enclosed by the SectorRope
     */
    @Deprecated
    public double getArea()
    {
        double area = 0.0d;

        for (int i = 0; i < sectors.length; i++)
        {
            area += sectors[i].getArea();
        }

        return area;
    }

    /**
     * Reverse the orientation of the SectorRope, i.e. start and end points are flipped.
     */
    public void reverse()
    {
        Sector temp;
        int l = sectors.length;

        // Reordering alone would leave each piece running the old way; the second loop flips each
        // one.
        for (int i = 0; i < l / 2; i++)
        {
            temp = sectors[i];
            sectors[i] = sectors[l - i - 1];
            sectors[l - i - 1] = temp;
        }

        for (int i = 0; i < l; i++)
        {
            sectors[i].reverse();
        }
    }

    @Override
    public Object clone()
    {
        try
        {
            SectorRope clone = (SectorRope) super.clone();
            // The array copy is then filled with clones, so the copy shares no Sector object; each
            // Sector clone still shares its Coordinates.
            clone.sectors = sectors.clone();

            for (int i = 0; i < sectors.length; i++)
            {
                clone.sectors[i] = sectors[i].clone();
            }

            return clone;
        }
        catch (CloneNotSupportedException e)
        {
            // Should never happen
            throw new AssertionError();
        }
    }

    public Iterator<Point> facetIterator(double facetingTolerance)
    {
        return new FacetIterator(facetingTolerance);
    }

    private final class FacetIterator implements Iterator<Point>
    {
        double tolerance;
        int index;
        Iterator<Point> currentIterator;

        private FacetIterator(double tolerance)
        {
            this.tolerance = tolerance;
            this.index = 0;
            // An empty rope yields no points instead of failing on getElementN(0).
            if (getNumElements() == 0)
            {
                currentIterator = Collections.emptyIterator();
                return;
            }

            // Every element must be a Sector, because the protected facetIterator overload with
            // skipFirst is used.
            Sector simpleCurve = (Sector) getElementN(0);
            currentIterator = simpleCurve.facetIterator(this.tolerance, false);
        }

        @Override
        public boolean hasNext()
        {
            if (currentIterator.hasNext())
            {
                return true;
            }

            // index moves on only when the current piece is exhausted; once it passes the last
            // piece, hasNext stays false.
            index++;
            if (index < getNumElements())
            {
                Sector simpleCurve = (Sector) getElementN(index);
                currentIterator = simpleCurve.facetIterator(tolerance, true);

                return currentIterator.hasNext();
            }

            return false;
        }

        @Override
        public Point next()
        {
            if (hasNext())
            {
                return currentIterator.next();
            }

            // Returns null rather than throwing when no points remain.
            return null;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
