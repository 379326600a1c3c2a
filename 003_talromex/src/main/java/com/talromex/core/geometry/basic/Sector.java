package com.talromex.core.geometry.basic;

import com.talromex.ogc.geometry.AbstractSimpleCurve;
import com.talromex.ogc.geometry.Point;

import java.io.Serializable;
import java.util.Iterator;

public abstract class Sector extends AbstractSimpleCurve implements Cloneable, Serializable {

	public static final int MAX_SIZE = 512;

	protected static final double ONE_HALF = 0.5;
	protected static final double HALF_ROOT_TWO = ONE_HALF * Math.sqrt(2);

	public Coordinate[] coords;

	@Override
	public int getNumPoints() {
		return coords.length;
	}

	@Override
	public Point getPointN(int n) {
		// An index at or past the end gives null; a negative one throws.
		if (n < getNumPoints()) {
			return coords[n];
		} else {
			return null;
		}
	}

	public boolean is3D() {
		return false;
	}

	public void reverse() {
		int l = coords.length;
		// Swaps in place; with five points, 0 and 4 swap, 1 and 3 swap, and 2 stays.
		for (int i = 0; i < l / 2; i++) {
			Coordinate temp = coords[i];

			coords[i] = coords[l - i - 1];
			coords[l - i - 1] = temp;
		}
	}

	@Override
	public Sector clone() {
		try {
			Sector clone = (Sector) super.clone();
			// The array is copied so reversing the clone leaves this order intact; the points
			// themselves are shared.
			clone.coords = coords.clone();

			return clone;

		} catch (CloneNotSupportedException ex) {
			throw new AssertionError();
		}
	}

	protected abstract Iterator<Point> facetIterator(double facetingTolerance,
			boolean skipFirst);

	public Iterator<Point> facetIterator(double facetingTolerance) {
		return facetIterator(facetingTolerance, false);
	}
}
