package com.talromex.serf.acpt;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A Join field value consisting of count, URNs and an aspect value.
 *
 * May be scalar/complex join
 *
 */
public class MSFJoinField implements Serializable {

	private static final long serialVersionUID = -8921450454465658399L;
	
	private Integer count;
	private List<String> urns;
	private Object aspectValue;

	public MSFJoinField(NamedStructure ns) {
		Map data = ns.getData();
		this.count = (Integer) data.get("count");
		// URNs are converted with MagikConnector.toList. The count is kept as sent and not checked
		// against them.
		this.urns = MagikConnector.toList(data.get("urns"));
		// The aspect value is kept as whatever type was sent.
		this.aspectValue = data.get("aspect_value");
	}

	public Integer getCount() {
		return count;
	}

	public List<String> getURNs() {
		return urns;
	}

	public Object getAspectValue() {
		return aspectValue;
	}

}
