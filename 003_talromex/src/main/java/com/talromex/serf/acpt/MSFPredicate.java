/*
 * Compares one field against a value with a named operator such as "eq" or "gt", and carries a
 * case-matching flag. It serialises to a NamedStructure with the keys field_name, operator, value
 * and match_case, which the NamedStructure constructor reads back.
 */
package com.talromex.serf.acpt;

import java.util.HashMap;
import java.util.Map;

/**
 * A class that encapsulates a MSFConnect predicate.
 * 
 */
public class MSFPredicate extends MSFAbstractPredicate {
	private static final long serialVersionUID = -2707779490748008631L;

	private String fieldName;
	private String operator;
	private Object value;
	private boolean matchCase;

	public MSFPredicate(String fieldName, String operator, Object value) {
		this.fieldName = fieldName;
		this.operator = operator;
		this.value = value;
		// Case matching defaults to on for predicates built in Java.
		this.matchCase = true;
	}

	public MSFPredicate(String fieldName, String operator, Object value, Boolean matchCase) {
		this(fieldName, operator, value);
		this.matchCase = matchCase;
	}

	public MSFPredicate(NamedStructure ns) {
		Map values = ns.getData();
		this.fieldName = (String) values.get("field_name");
		this.operator = (String) values.get("operator");
		this.value = values.get("value");
		// When match_case is absent, the boolean field keeps Java's default of false, unlike the
		// Java constructors, which default to true.
		Boolean flag = (Boolean)values.get("match_case");
		if (flag != null){
			matchCase = flag;
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}

	public boolean getMatchCase() {
		return matchCase;
	}
	
	public void setMatchCase(boolean flag) {
		matchCase = flag;
	}

	@Override
	public NamedStructure toMagik() throws SerfException {
		Map values = new HashMap();
		values.put("field_name", fieldName);
		values.put("operator", operator);
		values.put("value", value);
		values.put("match_case", matchCase);
		return new NamedStructure(MSFPredicate.class, values);
	}
}
