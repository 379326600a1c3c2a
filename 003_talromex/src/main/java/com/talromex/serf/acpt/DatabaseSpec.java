/*
 * Holds a database type name and a parameter map, and converts them to and from a NamedStructure
 * whose data uses the keys "type" and "parameters". toMagik writes the same keys that the
 * NamedStructure constructor reads, so a spec survives the round trip.
 */
package com.talromex.serf.acpt;

import java.util.HashMap;
import java.util.Map;

/**
 * A database specification: a database type and its parameters.
 * 
 */
public class DatabaseSpec implements MagikSerialisable {
	private static final long serialVersionUID = 5878338745493713138L;

	private String type;
	private Map parameters;

	public DatabaseSpec(String type, Map parameters) {
		this.type = type;
		this.parameters = parameters;
	}

	public DatabaseSpec(NamedStructure ns) {
		Map values = ns.getData();
		this.type = (String) values.get("type");
		this.parameters = (Map) values.get("parameters");
	}

	public String getType() {
		return type;
	}

	public Map getParameters() {
		return parameters;
	}

	@Override
	public NamedStructure toMagik() throws SerfException {
		Map values = new HashMap();
		values.put("type", type);
		values.put("parameters", parameters);
		return new NamedStructure(DatabaseSpec.class, values);
	}
}
