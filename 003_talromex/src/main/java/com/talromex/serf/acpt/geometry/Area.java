/*
 * Presents a top-level Magik area geometry as a multipolygon feature, reading its polygons from
 * the RawArea that the superclass holds. Counting, indexed access and iteration all read the same
 * polygons array, so they agree as long as the raw geometry is unchanged. isStraight and is3D
 * require every polygon to qualify; an empty area counts as straight but not as 3D.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.geospatial.geometry.FeatureMultiPolygon;
import com.talromex.ogc.geometry.ConnectedGeometry;
import com.talromex.ogc.geometry.MultiPolygon;

import java.util.Iterator;

public class Area extends MsfFeatureGeometry implements FeatureMultiPolygon {
    private static final long serialVersionUID = -5631431797681069977L;

    public Area(TopLevelGeometry msfGeometry) {
        super(msfGeometry);
    }

    public String getGeometryType() {
        return MultiPolygon.GEOMETRY_TYPE;
    }

    /**
     * Casts whatever the superclass holds, so a geometry that is not a RawArea throws
     * ClassCastException.
     */
    RawArea getRawGeometry() {
        return (RawArea) getGeometry();
    }

    public FeatureGeometryType getFeatureGeometryType() {
        return FeatureGeometryType.MULTI_POLYGON;
    }

    public boolean isEmpty() {
        return getNumGeometries() == 0;
    }

    /**
     * Stops at the first polygon that is not straight; with no polygons the loop is skipped and
     * the result is true.
     */
    public boolean isStraight() {
        int n = getNumGeometries();
        for (int i = 0; i < n; i++) {
            ConnectedGeometry element = getGeometryN(i);
            if (! element.isStraight())
                return false;
        }
        return true;
    }

    public boolean is3D() {
        int n = getNumGeometries();
        for (int i = 0; i < n; i++) {
            ConnectedGeometry element = getGeometryN(i);
            if (! element.is3D())
                return false;
        }
        // n > 0 makes an empty area report false even though no polygon failed. For example, zero
        // polygons gives false and two 3D polygons gives true.
        return n > 0;
    }

    public int getNumGeometries() {
        return getPolygons().length;
    }

    /**
     * There is no bounds check: an n outside 0 to count minus 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public com.talromex.ogc.geometry.Polygon getGeometryN(int n) {
        return getPolygons()[n];
    }
    
    private Polygon[] getPolygons() {
        return getRawGeometry().polygons;
    }

    public Iterator<ConnectedGeometry> iterator() {
        return new PolygonIterator();
    }

    /**
     * Takes the array once when created and walks it by index. Past the end, next returns null
     * instead of throwing, and remove is unsupported.
     */
    private class PolygonIterator implements Iterator<ConnectedGeometry> {
        Polygon[] polygons;
        int index;

        PolygonIterator() {
            this.polygons = getRawGeometry().polygons;
            this.index = 0;
        }

        public boolean hasNext() {
            return index < polygons.length;
        }

        public ConnectedGeometry next() {
            Polygon poly = null;
            if (index < polygons.length) {
                poly = polygons[index];
                index ++;
            }
            return poly;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
