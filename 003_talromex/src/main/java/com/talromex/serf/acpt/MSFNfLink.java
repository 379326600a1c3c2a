/*
 * Keeps the NamedStructure's data map as received and hands that same map back, unchanged, when
 * converted with toMagik.
 */
package com.talromex.serf.acpt;

import java.util.Map;

public class MSFNfLink implements MagikSerialisable {

	private static final long serialVersionUID = -3182965390002780250L;
	
	private Map values;

	public MSFNfLink(NamedStructure ns){
		values = ns.getData();
	}
	
	@Override
	public NamedStructure toMagik() throws SerfException {
		return new NamedStructure(MSFNfLink.class, values);
	}

}
