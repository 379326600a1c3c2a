/*
 * Facets arcs, circles and a rope of sectors at a fixed tolerance and checks the points against
 * the known circle. It checks reversal, including after a facet run has built the cached spline,
 * and that a clone taken before reversal keeps the old direction. Box union and box copies are
 * checked too, including that copies do not share their corner points.
 */
package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.Envelope;
import com.talromex.ogc.geometry.Point;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CurveTest
{
    private static final double TOLERANCE = 0.001;
    /**
     * W is the square root of one half, which is cos 45°; it is used as the arc's middle weight
     * and its 45° offset.
     */
    private static final double W = Math.sqrt(0.5);

    private static List<Point> facets(Iterator<Point> it)
    {
        List<Point> points = new ArrayList<Point>();
        // Driven by hasNext, since the curve iterators return null when exhausted instead of
        // throwing.
        while (it.hasNext())
        {
            points.add(it.next());
        }
        return points;
    }

    /** Every facet point lies on the circle, and every facet stays within the tolerance of it. */
    private static void assertOnCircle(List<Point> points, double cx, double cy, double r)
    {
        Coordinate centre = new Coordinate(cx, cy);
        assertTrue(points.size() > 4, "too few facets: " + points.size());
        for (int i = 0; i < points.size(); i++)
        {
            assertEquals(r, centre.distanceTo(points.get(i)), 1e-9, "facet point " + i);
            if (i > 0)
            {
                Point a = points.get(i - 1);
                Point b = points.get(i);
                Coordinate mid = new Coordinate((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
                // The chord's midpoint lies r·cos(θ/2) from the centre. With r = 1 and tolerance
                // 0.001, θ/2 is at most about 0.0447, so a quarter circle needs at least 18
                // facets.
                assertTrue(r - centre.distanceTo(mid) <= TOLERANCE, "facet " + i + " strays");
            }
        }
    }

    private static void assertPoint(double x, double y, Point p)
    {
        assertEquals(x, p.getX(), 1e-9);
        assertEquals(y, p.getY(), 1e-9);
    }

    /**
     * A quarter circle about (2,3) from (3,3) to (2,4): the centre is stored with weight cos 45°
     * (off the origin, so distances must go through getX()/getY()).
     */
    private static CpArc quarterArc()
    {
        // The middle control point's x and y are 2 and 3 multiplied by the weight W.
        return new CpArc(new Coordinate2h[] {
            new Coordinate2h(3, 3, 1), new Coordinate2h(2 * W, 3 * W, W), new Coordinate2h(2, 4, 1)});
    }

    /** A semicircle from (1,0) to (-1,0) through (0,1): zero weight, offset (0,1) from the chord. */
    private static Coordinate2h[] semicircle()
    {
        return new Coordinate2h[] {
            new Coordinate2h(1, 0, 1), new Coordinate2h(0, 1, 0), new Coordinate2h(-1, 0, 1)};
    }

    @Test
    void arcsFacetAlongTheirCircle()
    {
        CpArc arc = quarterArc();
        List<Point> points = facets(arc.facetIterator(TOLERANCE));
        assertOnCircle(points, 2, 3, 1);
        assertPoint(3, 3, points.get(0));
        assertPoint(2, 4, points.get(points.size() - 1));
        // Halfway round a unit circle about (2,3) from (3,3) to (2,4) is 45°, giving (2+W, 3+W).
        assertPoint(2 + W, 3 + W, arc.getMiddlePoint());
        assertTrue(arc.isCircular(1e-9));

        assertOnCircle(facets(new TanArc(semicircle()).facetIterator(TOLERANCE)), 0, 0, 1);
    }

    @Test
    void circleFacetsFollowTheCircle()
    {
        // The two coordinates give centre (3,4) and the point (5,4), so the radius is 2 and facets
        // start and end at (5,4).
        Circle circle = new Circle(new Coordinate[] {new Coordinate(3, 4), new Coordinate(5, 4)});
        List<Point> points = facets(circle.facetIterator(TOLERANCE));
        assertOnCircle(points, 3, 4, 2);
        assertPoint(5, 4, points.get(0));
        assertPoint(5, 4, points.get(points.size() - 1));
        assertEquals(2, circle.getRadius(), 0);
        assertTrue(circle.isClosed());
    }

    @Test
    void reversedSemicircleKeepsItsSideAndFacetsTheNewWay()
    {
        CpArc cpArc = new CpArc(semicircle());
        TanArc tanArc = new TanArc(semicircle());
        for (Sector arc : new Sector[] {cpArc, tanArc})
        {
            facets(arc.facetIterator(TOLERANCE)); // builds the cached spline
            // The clone is taken before reverse, and its start and middle afterwards show it does
            // not share the reversed state.
            Sector clone = arc.clone();
            arc.reverse();

            List<Point> points = facets(arc.facetIterator(TOLERANCE));
            assertOnCircle(points, 0, 0, 1);
            assertPoint(-1, 0, points.get(0));
            assertPoint(1, 0, points.get(points.size() - 1));
            for (Point p : points)
            {
                // Every facet must stay on the upper half; a reversal that mirrored the arc would
                // put them below the x axis.
                assertTrue(p.getY() >= -1e-9, "semicircle flipped to the other side");
            }
            assertPoint(0, 1, ((com.talromex.geospatial.geometry.Arc) arc).getMiddlePoint());
            assertPoint(0, 1, ((com.talromex.geospatial.geometry.Arc) clone).getMiddlePoint());
            assertPoint(1, 0, clone.getStartPoint());
        }
    }

    @Test
    void reversedArcFacetsTheNewWay()
    {
        CpArc arc = quarterArc();
        // Faceting first builds the cached form, so the second run shows whether reverse leaves
        // the old direction behind.
        facets(arc.facetIterator(TOLERANCE));
        arc.reverse();
        List<Point> points = facets(arc.facetIterator(TOLERANCE));
        assertOnCircle(points, 2, 3, 1);
        assertPoint(2, 4, points.get(0));
        assertPoint(3, 3, points.get(points.size() - 1));
    }

    @Test
    void ropeFacetsJoinWithoutRepeatingTheJoin()
    {
        SimpleSector line = new SimpleSector(new Coordinate[] {new Coordinate(2, 2), new Coordinate(3, 3)});
        SectorRope rope = new SectorRope(new Sector[] {line, quarterArc()});
        List<Point> points = facets(rope.facetIterator(TOLERANCE));
        // The line ends at (3,3) where the arc starts, and the join appears only once, as index 1,
        // which is also the arc's first facet.
        assertPoint(2, 2, points.get(0));
        assertPoint(3, 3, points.get(1));
        assertOnCircle(points.subList(1, points.size()), 2, 3, 1);
        assertPoint(2, 4, rope.getEndPoint());
        // One arc makes the rope not straight, and its ends (2,2) and (2,4) differ, so it is not
        // closed.
        assertTrue(!rope.isStraight() && !rope.isClosed());
    }

    @Test
    void unionHoldsBothBoxes()
    {
        BoundingBox a = new BoundingBox(0, 0, 2, 2);
        Envelope u = a.union(new BoundingBox(new Coordinate(1, -1), new Coordinate(3, 1)));
        // Union of (0,0)-(2,2) and (1,-1)-(3,1) is (0,-1)-(3,2), whose centre is (1.5, 0.5).
        assertArrayEquals(new double[] {0, -1, 3, 2},
                new double[] {u.getMinX(), u.getMinY(), u.getMaxX(), u.getMaxY()});
        assertPoint(1.5, 0.5, u.getCentre());
        // A union with null gives the same corners back.
        assertArrayEquals(a.valuesAsVector(), ((BoundingBox) a.union(null)).valuesAsVector());
    }

    @Test
    void copiesOfABoxHaveTheirOwnCorners()
    {
        BoundingBox a = new BoundingBox(0, 0, 2, 2);
        // Changing the clone's min and the null-union's max must leave a alone, so both results
        // own their corners.
        a.clone().min.x = -1;
        ((BoundingBox) a.union(null)).max.y = 5;
        assertArrayEquals(new double[] {0, 0, 2, 2}, a.valuesAsVector());
    }
}
