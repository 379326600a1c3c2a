/*
 * Unpacks a NamedStructure's data map into a name, identifier, description and a map of spatial
 * context elements, and exposes them through getters without further processing.
 */
package com.talromex.serf.acpt;

import java.io.Serializable;
import java.util.Map;

public class MSFSpatialContext implements Serializable{

    private static final long serialVersionUID = 1340149787779956950L;
    private Map elements;
    private String identifier;
    private String description;
    private String name;

    /**
     * Each value is cast to its field type, so a missing key gives null and an entry of another
     * type throws ClassCastException.
     */
    public MSFSpatialContext(NamedStructure ns){
        Map data = ns.getData();
        this.name = (String)data.get("name");
        this.identifier = (String)data.get("identifier");
        this.elements = (Map)data.get("spatial_context_elements");
        this.description = (String)data.get("description");
    }

    public String getDescription() {
        return description;
    }

    public Map getSpatialContextElements() {
        return elements;
    }

    public String getIdentifier() {
        return identifier;
    }
    
    public String getName(){
        return name;
    }
}
