/*
 * Stores a NamedStructure's data map unchanged and hands that same map back, tagged with this
 * class, in toMagik.
 */
package com.talromex.serf.acpt;

import java.util.Map;

public class MSFPseudoNode implements MagikSerialisable {

	private static final long serialVersionUID = -5316343456220510817L;
	private Map values;
	
	public MSFPseudoNode(NamedStructure ns) {
		values = ns.getData();
	}
	
	@Override
	public NamedStructure toMagik() throws SerfException {
		return new NamedStructure(MSFPseudoNode.class, values);
	}

}
