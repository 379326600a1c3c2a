package com.talromex.serf.acpt.geometry;

import com.talromex.core.geometry.basic.BoundingBox;
import com.talromex.core.geometry.basic.Coordinate;
import com.talromex.ogc.geometry.Envelope;
import com.talromex.serf.acpt.NamedStructure;

import java.io.Serializable;
import java.util.Map;

/**
 * Before performing any deserialisation, all geometry structures are read
 * into this form that includes all possible fields that correspond to
 * those needed by the top-level geometries. As sub-geometries always
 * share their members with their parent, this acts more like a bean than
 * a data transfer object.
 */
public final class TopLevelGeometry implements Serializable {
    private static final long serialVersionUID = -8998833560949487997L;

    /**
     * The Unique Resource Name of the geometry
     */
    String urn;

    /**
     * The name of the coordinate system containing this geometry
     */
    String coordinateSystemName;

    /**
     * The world containing this geometry
     */
    String worldURN;

    /**
     * The actual geometry object (if it is present)
     */
    RawGeometry geometry;

    /**
     * The actual geometry objects (if present)
     */
    Object[] geometries;

    /**
     * The type of this geometry
     *  (clue: this helps determine the type of the geom slot, whereas the gis_world slot is not needed)
     */
    Integer geomType;

    /**
     * Whether this is a geographic geometry or not
     */
    Boolean inGeographicWorld;

    /**
     * A bounding box for the contained geometry, does NOT include control points etc
     */
    Envelope bounds;

    /**
     * The optional manifold that this geometry is contained in
     * (if present it is an indicator that this is an annotation drawing)
     */
    String manifoldName;

    /**
     * The optional style ID for this geometry
     */
    Integer styleId;

    /**
     * Create a new geometry from a named structure
     * @param ns to derrive geometry from
     */
    public TopLevelGeometry(NamedStructure ns) {
        // Delegates to the map constructor, which defines the expected keys.
        this(ns.getData());
    }

    /**
     * Create a new geometry from a map of derrived keys
     * @param data to derrive geometry from
     */
    public TopLevelGeometry(Map<String,?> data) {
        // Each value is cast to its expected type, so a value of another type throws
        // ClassCastException. An absent key just leaves the field null.
        urn = (String)data.get("urn");
        worldURN = (String)data.get("world_urn");
        coordinateSystemName = (String)data.get("cs_name");
        geomType = (Integer)data.get("geom_type");
        inGeographicWorld = (Boolean)data.get("gis_world");

        //Bounds are used both by drawings, imagery and top-level objects
        Object llObj = data.get("bounds_ll");
        Object urObj = data.get("bounds_ur");
        // Bounds are built only when both corners are present. If either is missing, the bounds
        // field stays null.
        if (llObj != null && urObj != null) {
            Coordinate lowerCorner = (Coordinate)llObj;
            Coordinate upperCorner = (Coordinate)urObj;

            // Both corner values must be Coordinate instances, passed lower-left first.
            bounds = new BoundingBox(lowerCorner, upperCorner);
        }

        //Manifold is only used by drawings
        manifoldName = (String)data.get("manifold");

        //Style ID is used by drawings
        styleId = (Integer)data.get("style_id");

        Object geom = data.get("geom");
        if (geom != null) {
            // The "geom" entry is either an array of child geometries or a single raw geometry. At
            // most one of geometries and geometry is set; the other stays null.
            if (geom.getClass().isArray()) {
                geometries = (Object[])geom;
            } else {
                geometry = (RawGeometry)geom;
            }
        }
    }

    /**
     * @return the bounds
     */
    public Envelope getBounds() {
        //MultiPoints and point only have the top level bounds
        if (geometry != null) {
            // A single raw geometry's own bounds take precedence, even when bounds_ll and
            // bounds_ur were also supplied.
            return geometry.bounds;
        } else {
            // This may be null when no geom was given and either corner key was absent.
            return this.bounds;
        }
    }

    /**
     * @return the URN
     */
    public String getURN() {
        return urn;
    }

    /**
     * @return the coordinateSystemName
     */
    public String getCoordinateSystemName() {
        return coordinateSystemName;
    }

    /**
     * @return the worldURN
     */
    public String getWorldURN() {
        return worldURN;
    }

    /**
     * @return the geometry
     */
    public RawGeometry getGeometry() {
        return geometry;
    }

    /**
     * @return the geometries
     */
    public Object[] getGeometries() {
        // Returns the stored array itself, so changing its elements changes this geometry.
        return geometries;
    }

    /**
     * @return the geomType
     */
    public Integer getGeomType() {
        return geomType;
    }

}
