/*
 * Models a circular arc as a rational quadratic curve with three points: the start, a weighted
 * middle point and the end. The middle point's weight picks the case. A weight of zero marks a
 * semicircle. The middle entry is then read as a vector from the chord midpoint, and faceting goes
 * through a cached four-point SectorH. Any other weight has points evaluated from the rational
 * formula, and an adaptive iterator picks the parameter steps. reverse clears the cache, because
 * the cached spline follows the old point order.
 */
package com.talromex.core.geometry.basic;

import com.talromex.geospatial.geometry.Arc;
import com.talromex.ogc.geometry.AbstractSimpleCurve;
import com.talromex.ogc.geometry.Point;

import java.util.Iterator;

public class TanArc extends Sector implements Arc {

	private static final long serialVersionUID = -3548722765852762242L;
	/**
	 * Built lazily by toSemiCircleSpline and cleared by reverse. Being transient, it is not
	 * serialized and is rebuilt on the first faceting after deserialization.
	 */
	private transient SectorH cachedSectorH;
	
	public TanArc()
	{
		super();
	}
	
	public TanArc(Coordinate2h[] coords)
	{
		super();
		// The caller's array is stored itself, not copied. Its entries must be Coordinate2h,
		// because every accessor casts them.
		this.coords = coords;
	}
	
	/**
	 * Puts the points in the order the rest of the class reads them: index 0 is the start, 1 the
	 * weighted tangent point and 2 the end.
	 */
	TanArc(Coordinate2h start, Coordinate2h tangent, Coordinate2h end) 
	{
		super();
		
		coords = new Coordinate2h[3];
		coords[0] = start;
		coords[1] = tangent;
		coords[2] = end;
	}
	
	@Override
	public void reverse()
	{
		super.reverse();
		// The cached semicircle spline runs the old way, so it is rebuilt on the next faceting.
		cachedSectorH = null;
	}
	
	@Override
	public boolean isStraight() 
	{
		// No weight, zero included, makes this curve report as straight.
		return false;
	}
	
	public Point getMiddlePoint() 
	{
		Point middle = null;
		// For a semicircle the middle entry is a vector, so the apex is the chord midpoint plus
		// that vector. With a zero weight the rational formula at t = 0.5 would give only the
		// chord midpoint.
		if (isSemiCircle()) {
			Point centre = getCentrePoint();
			Coordinate2h vec = (Coordinate2h)coords[1];
			double x = centre.getX() + vec.x;
			double y = centre.getY() + vec.y;
			middle = new Coordinate(x, y);
		} else {
			// At t = 0.5 the two end weights of 1 make the formula symmetric.
			middle = getPointAtT(0.5);
		}
		return middle;
	}
	
	/**
	 * Tests for circularity. First tests that start and end points are the
	 * same distance from the centre. Then tests that the midpoint (on the 
	 * arc not the tangent point) is the same distance from the centre. 
	 * 
	 */
	public boolean isCircular(Double tolerance) 
	{
		// A null centre, from a middle weight of 1 or more, ends the test with false.
		Coordinate centre = (Coordinate)getCentrePoint();
		if (centre == null) {
			return false;
		}
		double distToStart = centre.distanceTo(getStartPoint());
		double distToEnd = centre.distanceTo(getEndPoint());
		if (Math.abs(distToStart - distToEnd) > tolerance) {
			return false;
		}
		double distToInterior = centre.distanceTo(getMiddlePoint());
		if (Math.abs(distToStart - distToInterior) > tolerance) {
			return false;
		}
		return true;
	}

	/**
	 * Takes the weight w of the middle point and computes M, the chord midpoint. For w = 0 the
	 * centre is M. For w below 1 it is (M − w²·P1)·w/(1 − w²); for example, w = 0.5 gives (M −
	 * 0.25·P1)·2/3. For w of 1 or more it returns null, since 1 − w² is then zero or negative.
	 */
	private Point getCentrePoint() 
	{
		Coordinate2h p0 = (Coordinate2h)coords[0];
		Coordinate2h p1 = (Coordinate2h)coords[1];
		Coordinate2h p2 = (Coordinate2h)coords[2];
		double w = p1.w;
		if (w == 0.0) {
			double x = 0.5 * (p0.getX() + p2.getX());
			double y = 0.5 * (p0.getY() + p2.getY());
			return new Coordinate(x, y);
		} 
		else if (w < 1.0) {
			double w2 = w * w;
			double denomInv = w / (1.0 - w2);
			double x = (0.5 * (p0.getX() + p2.getX()) - w2 * p1.getX()) * denomInv;
			double y = (0.5 * (p0.getY() + p2.getY()) - w2 * p1.getY()) * denomInv;
			return new Coordinate2h(x, y, w);
		}
		else {
			return null;
		}
	}
	
	/**
	 * getMiddlePoint, getCentrePoint and facetIterator all branch on this zero-weight marker.
	 */
	private boolean isSemiCircle() 
	{
		Coordinate2h middle = (Coordinate2h)coords[1];
		return (middle.w == 0.0);
	}
	
	
	/**
	 * Uses the rational quadratic Bézier with s = 1 − t: the point is (s²·P0 + 2tsw·P1 +
	 * t²·P2)/(s² + 2tsw + t²). For example, t = 0.5 with w = 1 gives 0.25·P0 + 0.5·P1 + 0.25·P2. A
	 * t of exactly 0 or 1 goes straight to the start or end point.
	 */
	private Point getPointAtT(double t) 
	{
		if (t == 0.0) {
			return getStartPoint();
		} else if (t == 1.0) {
			return getEndPoint();
		} else {
			Coordinate2h p0 = (Coordinate2h)coords[0];
			Coordinate2h p1 = (Coordinate2h)coords[1];
			Coordinate2h p2 = (Coordinate2h)coords[2];
			double s = (1.0 - t);
			double a = s * s;
			double b = 2.0 * t * s * p1.getW();
			double c = t * t;
			double denom = (a + b + c);
			double x = (a * p0.getX() + b * p1.getX() + c * p2.getX()) / denom;
			double y = (a * p0.getY() + b * p1.getY() + c * p2.getY()) / denom;
			return new Coordinate(x, y);
		}
	}
	
	/**
	 * Converts a semicircular arc into an equivalent SectorH with two
	 * weighted control points, caching the result for faceting.
	 * 
	 */
	private SectorH toSemiCircleSpline() 
	{
	    // Nothing is built for an arc that is not a semicircle, and the method then returns the
	    // cache as it stands. facetIterator calls it only for semicircles.
	    if (cachedSectorH == null && isSemiCircle()) {
	        Coordinate2h start = (Coordinate2h)this.coords[0];
	        Coordinate2h vec = (Coordinate2h)this.coords[1];
	        Coordinate2h end = (Coordinate2h)this.coords[2];
	        // The inner control points are each end plus the vector, scaled by HALF_ROOT_TWO. Each
	        // also carries HALF_ROOT_TWO as its weight.
	        Coordinate2h[] coords = new Coordinate2h[4];
	        coords[0] = (Coordinate2h) start.clone(); 
	        double x = HALF_ROOT_TWO * (start.getX()+vec.x);
	        double y = HALF_ROOT_TWO * (start.getY()+vec.y);
	        coords[1] = new Coordinate2h(x, y, HALF_ROOT_TWO); 
	        x = HALF_ROOT_TWO * (end.getX()+vec.x);
	        y = HALF_ROOT_TWO * (end.getY()+vec.y);
	        coords[2] = new Coordinate2h(x, y, HALF_ROOT_TWO); 
	        coords[3] = (Coordinate2h) end.clone(); 
	        cachedSectorH = new SectorH(coords);
	    }
	    return cachedSectorH;
	}

	@Override
	public Iterator<Point> iterator() 
	{
	    return new PointIterator();
	}

	/**
	 * Walks the three defining points (start, middle, end), not the faceted outline. Calls past
	 * the third return null.
	 */
	private final class PointIterator extends AbstractSimpleCurve.PointIterator {
		private PointIterator() {
			super(false);
		}
		
		@Override
		public Point next() {
			Point next = null;
			if (index == 0) {
				next = TanArc.this.getStartPoint();
			} else if (index == 1) {
				next = TanArc.this.getMiddlePoint();
			} else if (index == 2) {
				next = TanArc.this.getEndPoint();
			} 
			index++;
			return next;
		}
	}

	@Override
	protected Iterator<Point> facetIterator(double facetingTolerance, boolean skipFirst) {
		// With a zero middle weight, getPointAtT only traces the chord, so a semicircle is faceted
		// through the spline.
		if (isSemiCircle()) {
			SectorH spline = toSemiCircleSpline();
			return spline.facetIterator(facetingTolerance, skipFirst);
		} else {
			return new FacetIterator(facetingTolerance, skipFirst);
		}
	}
	
	/**
	 * Emits the start point, then points at growing parameter t, then the end point. Each step is
	 * chosen so that the facet's midpoint sags no more than the tolerance from the curve. tStart
	 * is the parameter of the last point emitted and stepSize the last step. skipFirst also serves
	 * as the flag that the start point is out.
	 */
	private final class FacetIterator implements Iterator<Point>
	{
		private double toleranceSquared;
		private boolean skipFirst;
		private double tStart;
		private double stepSize;
		
		private FacetIterator(double tolerance, boolean skipFirst)
		{
			// Squared once here, so that facetWithinTolerance compares squared distances without a
			// square root.
			toleranceSquared = tolerance * tolerance;
			this.skipFirst = skipFirst;
			tStart = 0.0;
			stepSize = findInitialStep();
		}
		
		@Override
		public boolean hasNext() 
		{
			// Before the start point is returned there is always a next point; after that, points
			// remain until tStart reaches 1.
			if (!skipFirst) {
				return true;
			} else {
				return (tStart < 1.0);
			}
		}

		@Override
		public Point next() 
		{
			if (!skipFirst) {
				skipFirst = true;
				Point point = getStartPoint(); 
				return new Coordinate(point.getX(), point.getY());
			} 
			else {
				// The step is sized from tStart. The branch below tests the previous stepSize, and
				// when that reaches 1 the end point is returned and tStart set to 1, which ends
				// the iteration.
				double step = findNextStep(tStart, stepSize);
				if (((tStart + stepSize) < 1.0)) {
					double nextT = tStart + step;
					Point point = getPointAtT(nextT);
					tStart += step;
					stepSize = step;
					return point;
				} 
				else if (tStart < 1.0) {
					tStart = 1.0;
					Point point = getEndPoint();
					return new Coordinate(point.getX(), point.getY());
				} 
				else {
					// Past the end, next returns null rather than throwing.
					return null;
				}
			}
		}

		@Override
		public void remove() 
		{	
			throw new UnsupportedOperationException();
		}
		
		/**
		 * Halves from the whole curve until the facet from t = 0 fits. For example, if [0, 1] and
		 * [0, 0.5] fail and [0, 0.25] fits, the first step is 0.25.
		 */
		private double findInitialStep() 
		{
			double step = 1.0;
			while (!facetWithinTolerance(0.0, step)) {
				step *= 0.5;
			}
			return step;
		}
		
		/**
		 * Doubles the previous step while the end stays below 1 and the facet fits, backs off one
		 * halving, then halves until the facet fits. Example from lastT 0.25 with lastStep 0.125:
		 * 0.25 fits, and 0.5 (ending at 0.75) fails. It halves back to 0.25, which fits and is
		 * returned.
		 */
		private double findNextStep(double lastT, double lastStep) 
		{
			double nextStep = lastStep * 2.0;
			double tEnd = lastT + nextStep;
			while ((tEnd < 1.0) && facetWithinTolerance(lastT, tEnd)) {
				nextStep *= 2.0;
				tEnd = lastT + nextStep;
			}
			nextStep *= 0.5;
			tEnd = lastT + nextStep;
			while (!facetWithinTolerance(lastT, tEnd)) {
				nextStep *= 0.5;
				tEnd = lastT + nextStep;
			}
			return nextStep;
		}
		
		/**
		 * Compares the chord midpoint of [t1, t2] with the curve point at the mid parameter, using
		 * squared distance against the squared tolerance.
		 */
		private boolean facetWithinTolerance(double t1, double t2) 
		{
			Coordinate middleOnArc = (Coordinate)getPointAtT((t1 + t2) * 0.5);
			Coordinate start = (Coordinate)getPointAtT(t1);
			Coordinate end = (Coordinate)getPointAtT(t2);
			double x = (start.getX() + end.getX()) * 0.5;
			double y = (start.getY() + end.getY()) * 0.5;
			Coordinate middleOnFacet = new Coordinate(x, y);
			double distanceSquared = middleOnFacet.squareDistanceTo(middleOnArc);
			return distanceSquared <= toleranceSquared;
		}
	}
	
}
