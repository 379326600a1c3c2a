/*
 * Holds a spatial predicate as a field name, an operator string and a geometry, built either
 * directly or from a NamedStructure's data map, and turns it back into a NamedStructure under the
 * same three keys.
 */
package com.talromex.serf.acpt;

import com.talromex.ogc.geometry.Geometry;

import java.util.HashMap;
import java.util.Map;

public class MSFPredicateSpatial extends MSFAbstractPredicate {

	private static final long serialVersionUID = -2707779490748008631L;
	private String fieldName;
	private String operator;
	private Geometry value;
	
	public MSFPredicateSpatial(String fieldName, String operator, Geometry value) {
		this.fieldName = fieldName;
		this.operator = operator;
		this.value = value;
	}
	
	/**
	 * Reads the keys field_name, operator and value; a missing key leaves that field null, and an
	 * entry of another type fails the cast.
	 */
	public MSFPredicateSpatial(NamedStructure ns) {
		Map<?,?> values = ns.getData();
		fieldName = (String) values.get("field_name");
		operator = (String) values.get("operator");
		value = (Geometry) values.get("value");
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getOperator() {
		return operator;
	}

	public Geometry getValue() {
		return value;
	}
	
	@Override
	public NamedStructure toMagik () throws SerfException {
		Map<String,Object> values = new HashMap<String, Object>();
		values.put("field_name", fieldName);
		values.put("operator", operator);
		values.put("value", value);
		return new NamedStructure(MSFPredicateSpatial.class,values);
	}
}
