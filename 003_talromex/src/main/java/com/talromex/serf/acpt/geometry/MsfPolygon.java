/*
 * Builds an OGC polygon from an exterior ring and a list of interior rings, rejecting any ring
 * that is not closed. toMagik turns it into a NamedStructure for Serf. Error messages come from a
 * resource bundle loaded once for the class.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.ogc.geometry.AbstractPolygon;
import com.talromex.ogc.geometry.Curve;
import com.talromex.serf.acpt.MagikSerialisable;
import com.talromex.serf.acpt.NamedStructure;
import com.talromex.serf.acpt.SerfException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * To read and create Polygon through Serf.
 */
public class MsfPolygon extends AbstractPolygon implements MagikSerialisable {

    private static final long serialVersionUID = -5523396759325418570L;

    /**
     * Loaded when the class initialises; if the bundle is missing, getBundle throws and the class
     * fails to load.
     */
    private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.serf.acpt.resources.MagikGeometryFactoryBundle");
    private Curve exteriorRing;
    private List<Curve> interiorRings;

    /**
     * @throws SerfException If a ring is not closed
     */
    public MsfPolygon(Curve exteriorRing, List<Curve> interiorRings) throws SerfException {
        // Interior rings are checked before the exterior one, so when several rings are open the
        // first open hole is the one reported. The caller's list itself is kept, and a null list
        // throws NullPointerException here.
        for (Curve c : interiorRings) {
            if (!c.isClosed()) {
                throw new SerfException(MessageFormat.format(res.getString("CurveNotClosed"), c));
            }
        }

        if (!exteriorRing.isClosed()) {
            throw new SerfException(MessageFormat.format(res.getString("CurveNotClosed"), exteriorRing));
        }

        this.exteriorRing = exteriorRing;
        this.interiorRings = interiorRings;
    }

    @Override
    public Curve getExteriorRing() {
        return exteriorRing;
    }

    @Override
    public Curve getInteriorRingN(int n) {
        return interiorRings.get(n);
    }

    @Override
    public int getNumInteriorRing() {
        return interiorRings.size();
    }

    @Override
    public NamedStructure toMagik() throws SerfException {
        // The keys "exterior_ring" and "interior_rings" map to the ring objects as stored, and the
        // structure is tagged with this class.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("exterior_ring", exteriorRing);
        values.put("interior_rings", interiorRings);
        return new NamedStructure(MsfPolygon.class, values);
    }

}
