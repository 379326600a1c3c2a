/*
 * Presents a Magik chain as one feature curve by joining the sectors of all its links, in link
 * order, into a single SectorRope. The rope is built on first use and then reused by every curve
 * query inherited from MsfFeatureCurve.
 */
package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.Sector;
import com.talromex.core.geometry.basic.SectorRope;
import com.talromex.ogc.geometry.CompositeCurve;

import java.util.ArrayList;
import java.util.List;

public final class Chain extends MsfFeatureCurve {
    private static final long serialVersionUID = -505742004240745856L;
    /**
     * Transient, so it is not serialised and is rebuilt lazily after deserialisation.
     */
    private transient SectorRope cachedSectorRope;

    public Chain(TopLevelGeometry msfGeometry) {
        super(msfGeometry);
    }

    private Link[] getLinks() {
        return getRawGeometry().links;
    }

    protected CompositeCurve getActualCompositeCurve() {
        if (cachedSectorRope == null) {
            cacheSectorRope();
        }
        return cachedSectorRope;
    }
    
    private RawChain getRawGeometry() {
        return (RawChain) getGeometry();
    }

    /**
     * Casts each link element to Sector. Example: links with 2 and 3 sectors give a rope of 5
     * sectors, with the first link's two sectors first.
     */
    private void cacheSectorRope() {
        List<Sector> sectors = new ArrayList<Sector>();
        Link[] links = getLinks();
        for (int i = 0; i < links.length; i++) {
            CompositeCurve linkSectors = links[i].sectors;
            for(int j = 0; j < linkSectors.getNumElements(); j++) {
                sectors.add((Sector)linkSectors.getElementN(j));
            }
        }
        cachedSectorRope = new SectorRope(sectors.toArray(new Sector[0]));
    }
}
