/*
 * Polygon feature backed by a RawSimpleArea whose single sector rope holds every ring, with rings
 * separated by sectors that have no coordinates. The three ring accessors parse that rope on first
 * use into an exterior ring and a list of interior rings. The emptiness, straightness and 3D
 * checks then walk those cached rings.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.Sector;
import com.talromex.core.geometry.basic.SectorRope;
import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.geospatial.geometry.FeaturePolygon;
import com.talromex.ogc.geometry.CompositeCurve;

import java.util.ArrayList;
import java.util.List;

public class SimpleArea extends MsfFeatureGeometry implements FeaturePolygon {

    private static final long serialVersionUID = 3557888522231957274L;

    /**
     * Null until cacheRings runs, and each ring accessor uses it as the not-yet-parsed flag.
     */
    private SectorRope exteriorRing;
    private List<SectorRope> interiorRings = new ArrayList<SectorRope>();

    public SimpleArea(TopLevelGeometry msfGeometry) {
        super(msfGeometry);
    }

    public SimpleArea(RawSimpleArea rawArea) {
        super(rawArea);
    }

    @Override
    public String getGeometryType() {
        return com.talromex.ogc.geometry.Polygon.GEOMETRY_TYPE;
    }

    private RawSimpleArea getRawGeometry() {
        return (RawSimpleArea) getGeometry();
    }

    @Override
    public FeatureGeometryType getFeatureGeometryType() {
        return FeatureGeometryType.POLYGON;
    }

    @Override
    public boolean isEmpty() {
        CompositeCurve exterior = getExteriorRing();
        // After cacheRings the exterior is always a rope, though possibly one with no sectors.
        return exterior == null || exterior.isEmpty();
    }

    @Override
    public boolean isStraight() {
        // Straightness here, and 3D below, require the exterior and every interior ring to pass.
        if (!getExteriorRing().isStraight()) {
            return false;
        }
        for (int i = 0; i < getNumInteriorRing(); i++) {
            if (!getInteriorRingN(i).isStraight()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean is3D() {
        if (!getExteriorRing().is3D()) {
            return false;
        }
        for (int i = 0; i < getNumInteriorRing(); i++) {
            if (!getInteriorRingN(i).is3D()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public CompositeCurve getExteriorRing() {
        if (exteriorRing == null) {
            cacheRings();
        }
        return exteriorRing;
    }

    @Override
    public CompositeCurve getInteriorRingN(int n) {
        if (exteriorRing == null) {
            cacheRings();
        }
        return interiorRings.get(n);
    }

    @Override
    public int getNumInteriorRing() {
        if (exteriorRing == null) {
            cacheRings();
        }
        return interiorRings.size();
    }

    // Rings are separated by empty sectors; the first ring is the exterior one
    private void cacheRings() {
        // Example: sectors A, B, empty, C, empty, D give an exterior rope of A and B, reversed,
        // and interior ropes [C] and [D].
        Sector[] rawSectors = getRawGeometry().sectors.sectors;

        List<Sector> sectors = new ArrayList<Sector>();
        boolean isExterior = true;
        for (int i = 0; i < rawSectors.length; i++) {
            Sector sector = rawSectors[i];
            // A separator closes the current ring; the first closed ring becomes the exterior and
            // later ones become holes.
            if (sector.coords.length == 0) {
                SectorRope ring = new SectorRope(sectors.toArray(new Sector[0]));
                if (isExterior) {
                    ring.reverse();
                    exteriorRing = ring;
                    isExterior = false;
                } else {
                    interiorRings.add(ring);
                }
                sectors = new ArrayList<Sector>();
            } else {
                sectors.add(sector);
            }
        }

        // The sectors after the last separator form the final ring. With no separators it is the
        // exterior, and an empty sector array gives an empty exterior. A trailing separator leaves
        // an empty rope, which is added as a hole.
        SectorRope ring = new SectorRope(sectors.toArray(new Sector[0]));
        if (isExterior) {
            ring.reverse();
            exteriorRing = ring;
        } else {
            interiorRings.add(ring);
        }
    }
}
