/*
 * Keeps a NamedStructure's data map as received and wraps that same map, tagged with this class,
 * when converted back.
 */
package com.talromex.serf.acpt;

import java.util.Map;

public class MSFPseudoLink implements MagikSerialisable {

	private static final long serialVersionUID = 3068658422997032541L;
	private Map values;
	
	public MSFPseudoLink(NamedStructure ns) {
		values = ns.getData();
	}
	
	@Override
	public NamedStructure toMagik() throws SerfException {
		return new NamedStructure(MSFPseudoLink.class, values);
	}

}
