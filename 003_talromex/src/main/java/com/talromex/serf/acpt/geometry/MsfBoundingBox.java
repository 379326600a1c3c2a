package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.Coordinate;
import com.talromex.ogc.geometry.AbstractEnvelope;
import com.talromex.ogc.geometry.Envelope;
import com.talromex.serf.acpt.MagikSerialisable;
import com.talromex.serf.acpt.NamedStructure;
import com.talromex.serf.acpt.SerfException;

import java.util.HashMap;
import java.util.Map;

/**
 * A Bounding Box (or Envelope).
 */
public class MsfBoundingBox extends AbstractEnvelope implements MagikSerialisable {
    private static final long serialVersionUID = 8537600222546251378L;
	private com.talromex.ogc.geometry.Point lowerCorner;
	private com.talromex.ogc.geometry.Point upperCorner;
    private String srsName;

    /**
     * Construct a MsfBoundingBox.
     *
     * @param xmin the minimum x-coordinate value of the bounding box
     * @param ymin the minimum y-coordinate value of the bounding box
     * @param xmax the maximum x-coordinate value of the bounding box
     * @param ymax the maximum y-coordinate value of the bounding box
     */
    public MsfBoundingBox(double xmin, double ymin, double xmax, double ymax) {
        // Corners are stored as given; reversed minimum and maximum values are not swapped.
        lowerCorner = new Coordinate(xmin, ymin);
        upperCorner = new Coordinate(xmax, ymax);
    }

    /**
     * Construct a MsfBoundingBox from a Magik structure
     *
     * @param ns the structure representing this MsfBoundingBox
     */
	@SuppressWarnings("unchecked")
    public MsfBoundingBox(NamedStructure ns) {
		// Only the two corners are read; srs_name is not read back, so the SRS name stays null
		// after this constructor.
		Map<String, ?> data = ns.getData();
		this.lowerCorner = (com.talromex.ogc.geometry.Point) data.get("bottom_left");
		this.upperCorner = (com.talromex.ogc.geometry.Point) data.get("top_right");
	}

    /* (non-Javadoc)
     * @see com.talromex.serf.acpt.MagikSerialisable#toMagik()
     */
	public NamedStructure toMagik() throws SerfException {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("bottom_left", lowerCorner);
		data.put("top_right", upperCorner);
        // srs_name is written only when an SRS name has been set, so the structure has no such key
        // otherwise.
        if (getSRSName()!=null) {
            data.put("srs_name", srsName);
        }
		return new NamedStructure(MsfBoundingBox.class, data);
	}
	
	@Override
	public MsfBoundingBox clone() {
		try {
			// CloneNotSupportedException is treated as impossible here and turned into an
			// AssertionError.
			return (MsfBoundingBox)super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new AssertionError();
		}
	}

    public com.talromex.ogc.geometry.Point getLowerCorner() {
        return lowerCorner;
    }

    public com.talromex.ogc.geometry.Point getUpperCorner() {
        return upperCorner;
    }

    /**
     * Return the centre of this MsfBoundingBox.
     *
     * @return the centre of this MsfBoundingBox.
     */
    public com.talromex.ogc.geometry.Point getCentre() {
        // Midpoint on each axis: x from 0 to 10 and y from 2 to 6 give (5, 4).
        double x = (getMinX() + getMaxX()) / 2;
        double y = (getMinY() + getMaxY()) / 2;
        return new Coordinate(x, y);
    }

    /**
     * Smallest box covering both. A null argument returns a clone of this box; a new union box
     * carries no SRS name.
     */
    public Envelope union(Envelope another) {
        if (another == null) return clone();
        double xMin = Math.min(getMinX(), another.getMinX());
        double yMin = Math.min(getMinY(), another.getMinY());
        double xMax = Math.max(getMaxX(), another.getMaxX());
        double yMax = Math.max(getMaxY(), another.getMaxY());
        return new MsfBoundingBox(xMin, yMin, xMax, yMax);
    }

    /**
     * Minimum and maximum come straight from the corners, so a box built with reversed corners
     * reports a minimum above its maximum.
     */
    public double getMinX() { return lowerCorner.getX(); }
    public double getMinY() { return lowerCorner.getY(); }

    public double getMaxX() { return upperCorner.getX(); }
    public double getMaxY() { return upperCorner.getY(); }

    public String getSRSName() { return srsName; }
    public void setSRSName(String name) { srsName = name; }
}
