package com.talromex.serf.acpt.geometry;

import com.talromex.geospatial.geometry.FeatureCurve;
import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.ogc.geometry.CompositeCurve;
import com.talromex.ogc.geometry.Curve;
import com.talromex.ogc.geometry.SimpleCurve;

import java.util.Iterator;

/**
 * Top class that implements boilerplate methods common to all Curve features.
 */
public abstract class MsfFeatureCurve extends MsfFeatureGeometry implements FeatureCurve {

    /**
     * Since this is an abstract class, there is no way to directly instantiate it.
     *
     * @see com.talromex.serf.acpt.geometry.MsfFeatureGeometry#MsfFeatureGeometry(com.talromex.serf.acpt.geometry.TopLevelGeometry)
     */
    public MsfFeatureCurve(TopLevelGeometry msfGeometry) {
        super(msfGeometry);
    }

    /**
     * Constructor which takes a raw geometry.
     *
     * @param rawGeom
     */
    public MsfFeatureCurve(RawGeometry rawGeom) {
        super(rawGeom);
    }

    /**
     * Get the geometry type, which is Curve.
     *
     * @return the geometry type, which is Curve
     * @see com.talromex.geospatial.geometry.FeatureGeometry#getGeometryType()
     * @see com.talromex.ogc.geometry.Curve#GEOMETRY_TYPE
     */
    @Override
    public String getGeometryType() {
        // Every subclass reports the Curve geometry type, however many sectors back it.
        return Curve.GEOMETRY_TYPE;
    }

    /**
     * Get the FeatureGeometryType, which is CURVE.
     *
     * @return the FeatureGeometryType, which is CURVE
     * @see com.talromex.geospatial.geometry.FeatureGeometry#getFeatureGeometryType()
     * @see com.talromex.geospatial.geometry.FeatureGeometryType#CURVE
     */
    @Override
    public FeatureGeometryType getFeatureGeometryType() {
        return FeatureGeometryType.CURVE;
    }

    /**
     * Get whether this object is entirely comprised of straight lines, i.e.
     *ArcCurveElements are not available in any sub-elements.
     *
     * @return whether this object is entirely comprised of straight lines, i.e.
     *         ArcCurveElements are not available in any sub-elements.
     * @see com.talromex.geospatial.geometry.FeatureGeometry#isStraight()
     */
    @Override
    public boolean isStraight() {
        // Every curve query in this class delegates to getActualCompositeCurve, so a subclass only
        // supplies that curve and may build it lazily, as Chain does.
        return getActualCompositeCurve().isStraight();
    }

    /**
     * Return whether this object has 3D coordinates.
     *
     * @return whether this object has 3D coordinates.
     * @see com.talromex.geospatial.geometry.FeatureGeometry#is3D()
     */
    @Override
    public boolean is3D() {
        return getActualCompositeCurve().is3D();
    }

    /**
     * Return whether this object is empty, i.e. it has no sub-elements.
     *
     * @return whether this object is empty, i.e. it has no sub-elements.
     * @see com.talromex.geospatial.geometry.FeatureGeometry#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return getActualCompositeCurve().isEmpty();
    }

    /**
     * Return whether this object is a closed curve.
     *
     * @return whether this object is a closed curve.
     * @see com.talromex.ogc.geometry.Curve#isClosed()
     */
    @Override
    public boolean isClosed() {
        return getActualCompositeCurve().isClosed();
    }

    /**
     * Return the start coordinate of this curve.
     *
     * @return the start coordinate of this curve.
     * @see com.talromex.ogc.geometry.Curve#getStartPoint()
     */
    @Override
    public com.talromex.ogc.geometry.Point getStartPoint() {
        return getActualCompositeCurve().getStartPoint();
    }

    /**
     * Return the end coordinate of this curve.
     *
     * @return the end coordinate of this curve.
     * @see com.talromex.ogc.geometry.Curve#getEndPoint()
     */
    @Override
    public com.talromex.ogc.geometry.Point getEndPoint() {
        return getActualCompositeCurve().getEndPoint();
    }

    /**
     * Return the Element number element from this Element.
     *
     * @param element the element number
     * @return the Element number element from this Element.
     */
    @Override
    public SimpleCurve getElementN(final int element) {
        // The valid index range and the result for a bad index are those of the backing composite
        // curve.
        return getActualCompositeCurve().getElementN(element);
    }

    /**
     * Return the total number of elements in this object.
     *
     * @return the total number of elements in this object.
     */
    @Override
    public int getNumElements() {
        return getActualCompositeCurve().getNumElements();
    }

    /**
     * Return an Iterator which iterates over the elements of this Element.
     *
     * @return an Iterator which iterates over the elements of this Element.
     */
    @Override
    public Iterator<SimpleCurve> iterator() {
        // Each call returns a fresh iterator starting at the first element.
        return new SimpleCurveIterator();
    }
    /**
     * Iterator over the elements of this curve.
     */
    protected class SimpleCurveIterator implements Iterator<SimpleCurve> {
        int index;
        int size;

        protected SimpleCurveIterator() {
            this.index = 0;
            // The element count is read once here, so the iterator visits exactly that many
            // indices.
            this.size = getNumElements();
        }

        public boolean hasNext() {
            return index < size;
        }

        public SimpleCurve next() {
            // Past the end this returns null instead of throwing NoSuchElementException, so
            // callers must check hasNext.
            if (index < size) {
                SimpleCurve next = getElementN(index);
                index ++;
                return next;
            }
            return null;
        }

        public void remove() {
            // Elements cannot be removed through this iterator.
            throw new UnsupportedOperationException();
        }
    }

    /* (non-Javadoc)
     * @see com.talromex.geospatial.geometry.FeatureCurve#facetIterator(double)
     */
    @Override
    public Iterator<com.talromex.ogc.geometry.Point> facetIterator(double facetingTolerance) {
        // Faceting is done by the backing composite curve with the given tolerance.
        return getActualCompositeCurve().facetIterator(facetingTolerance);
    }

    /**
     * Return the composite curve that backs this feature.
     */
    protected abstract CompositeCurve getActualCompositeCurve();
}
