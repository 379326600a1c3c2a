/*
 * Base for multi-geometries. A subclass constructor builds the element list and installs it with
 * setGeometries, and after that the count, indexing, iteration, envelope and OGC queries all read
 * that one list. The envelope is computed once from the elements and cached.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.geospatial.geometry.FeatureGeometry;
import com.talromex.ogc.geometry.ConnectedGeometry;
import com.talromex.ogc.geometry.Envelope;
import com.talromex.ogc.geometry.GeometryCollection;

import java.util.Iterator;
import java.util.List;

public abstract class MsfFeatureGeometryCollection
        extends MsfFeatureGeometry
        implements GeometryCollection {

    private List<ConnectedGeometry> geoms;
    private Envelope bounds;

    public MsfFeatureGeometryCollection(TopLevelGeometry msfGeometry) {
        super(msfGeometry);
    }

    /**
     * Must run before any other accessor, since they all dereference the list; the list is kept as
     * passed, not copied.
     */
    protected void setGeometries(List<ConnectedGeometry> geometries) {
        geoms = geometries;
    }

    @Override
    public int getNumGeometries() {
        return geoms.size();
    }

    @Override
    public ConnectedGeometry getGeometryN(int n) {
        return geoms.get(n);
    }

    @Override
    public Envelope getEnvelope() {
        // Folds each element's envelope into the running box with union, starting from null, and
        // caches the result. With no elements the box stays null, nothing is cached and the loop
        // reruns on every call. Each element must implement FeatureGeometry, or the cast throws
        // ClassCastException.
        if (bounds == null) {
            Envelope box = null;
            int n = getNumGeometries();
            for (int i = 0; i < n; ++i) {
                FeatureGeometry element = (FeatureGeometry) getGeometryN(i);
                box = element.getEnvelope().union(box);
            }
            bounds = box;
        }

        return bounds;
    }

    @Override
    public boolean isActualGeometry() {
        return geoms != null;
    }

    @Override
    public boolean isEmpty() {
        return getNumGeometries() == 0;
    }

    @Override
    public boolean is3D() {
        int n = getNumGeometries();
        for (int i = 0; i < n; ++i) {
            ConnectedGeometry element = getGeometryN(i);
            if (!element.is3D()) {
                return false;
            }
        }

        // True only if every element is 3D and there is at least one; an empty collection is not
        // 3D, while isStraight below reports true for it.
        return n > 0;
    }

    @Override
    public boolean isStraight() {
        int n = getNumGeometries();
        for (int i = 0; i < n; ++i) {
            ConnectedGeometry element = getGeometryN(i);
            if (!element.isStraight()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public Iterator<ConnectedGeometry> iterator() {
        return geoms.iterator();
    }

}
