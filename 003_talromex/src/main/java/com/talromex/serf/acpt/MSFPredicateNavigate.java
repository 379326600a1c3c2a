/*
 * Applies an MSFPredicate at the end of a path of field names, held in order as a list. toMagik
 * sends the path as an array under "fields" with the predicate under "predicate", and the
 * NamedStructure constructor rebuilds the list from that array.
 */
package com.talromex.serf.acpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that encapsulates a MSFConnect predicate applied through a
 * sequence of fields.
 * 
 */
public class MSFPredicateNavigate extends MSFAbstractPredicate {
	private static final long serialVersionUID = -2707779490748008631L;

	private List<String> fields;
	private MSFPredicate predicate;

	public MSFPredicateNavigate(List<String> fieldNames, MSFPredicate pred) {
		// The list is kept as given, so later changes the caller makes to it show up in this
		// predicate.
		this.fields = fieldNames;
		this.predicate = pred;
	}

	public MSFPredicateNavigate(String[] fieldNames, MSFPredicate pred) {
		this.fields = new ArrayList<String>();
		
		for (int i = 0; i < fieldNames.length; i++) {
			fields.add(fieldNames[i]);
		}
		
		this.predicate = pred;
	}

	public MSFPredicateNavigate(NamedStructure ns) {
		Map values = ns.getData();
		Object[] fds = (Object[]) values.get("fields");
		this.fields = new ArrayList<String>(fds.length);
		for (int i = 0; i < fds.length; i++) {
			fields.add((String) fds[i]);
		}

		// The predicate entry must already be an MSFPredicate object; it is cast, not converted.
		this.predicate = (MSFPredicate) values.get("predicate");
	}

	public List<String> getFieldNames() {
		return fields;
	}

	public MSFPredicate getPredicate() {
		return predicate;
	}

	@Override
	public NamedStructure toMagik() throws SerfException {
		Map values = new HashMap();
		values.put("fields", fields.toArray());
		values.put("predicate", predicate);
		return new NamedStructure(MSFPredicateNavigate.class, values);
	}
}
