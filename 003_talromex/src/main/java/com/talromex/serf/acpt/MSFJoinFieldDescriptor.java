/*
 * Field descriptor for join fields; it reports isJoin as true and exposes the "join_type" entry of
 * the shared field-info map.
 */
package com.talromex.serf.acpt;

import java.io.Serializable;

public class MSFJoinFieldDescriptor extends MSFFieldDescriptor implements Serializable {

	private static final long serialVersionUID = -1202986252097710259L;

	public MSFJoinFieldDescriptor(NamedStructure ns) {
		super(ns);
	}

	@Override
	public boolean isJoin(){
		return true;
	}

	public String getJoinType(){
		return (String) getFieldInfo().get("join_type");
	}

}
