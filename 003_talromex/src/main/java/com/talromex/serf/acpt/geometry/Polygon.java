/*
 * Holds a polygon as read from the stream: an id, bounds, the links of its outline, and nested
 * Polygon beans for its holes. The OGC ring accessors build SectorRope rings from those links on
 * first use. They cache the rings in transient fields, so the caches are not serialised and are
 * rebuilt after deserialisation.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.BoundingBox;
import com.talromex.core.geometry.basic.Sector;
import com.talromex.core.geometry.basic.SectorRope;
import com.talromex.ogc.geometry.AbstractPolygon;
import com.talromex.ogc.geometry.CompositeCurve;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Bean to store and read polygon definition. */
public class Polygon extends AbstractPolygon implements Serializable {

    private static final long serialVersionUID = -9061336946459218176L;

    public long[] polygonId;
    public BoundingBox bounds;
    public Link[] links;
    public Polygon[] holes;

    private transient SectorRope cachedExterior;
    private transient SectorRope[] cachedInteriors;

    @Override
    public CompositeCurve getExteriorRing() {
        if (cachedExterior == null) {
            // A hole index of -1 makes cacheRing fill cachedExterior.
            cacheRing(-1, links);
        }
        return cachedExterior;
    }

    @Override
    public CompositeCurve getInteriorRingN(int n) {
        if (cachedInteriors == null) {
            // Sized from holes.length on first access to any hole; each slot is filled only when
            // that hole is asked for.
            cachedInteriors = new SectorRope[getNumInteriorRing()];
        }
        if (cachedInteriors[n] == null) {
            cacheRing(n, holes[n].links);
        }
        return cachedInteriors[n];
    }

    @Override
    public int getNumInteriorRing() {
        return holes.length;
    }

    // A hole index of -1 builds the exterior ring, which is stored reversed
    private void cacheRing(int holeIndex, Link[] ringLinks) {
        List<Sector> sectors = new ArrayList<Sector>();
        // Concatenates the sectors of every link in order, so links holding 2 and 3 sectors give
        // one rope of 5 sectors.
        for (int i = 0; i < ringLinks.length; i++) {
            CompositeCurve linkSectors = ringLinks[i].sectors;
            for (int j = 0; j < linkSectors.getNumElements(); j++) {
                // Elements that are not Sectors throw ClassCastException here.
                sectors.add((Sector) linkSectors.getElementN(j));
            }
        }
        SectorRope ring = new SectorRope(sectors.toArray(new Sector[0]));
        if (holeIndex == -1) {
            ring.reverse();
            cachedExterior = ring;
        } else {
            cachedInteriors[holeIndex] = ring;
        }
    }

}
