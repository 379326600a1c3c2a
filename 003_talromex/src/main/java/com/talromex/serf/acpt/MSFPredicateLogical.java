/*
 * Combines child predicates under "and", "or" or "not". The children are held in a list that
 * addPredicate fills, and toMagik sends that list as an array beside the operator. The
 * NamedStructure constructor rebuilds the list through addPredicate, so the rule for not also
 * applies when reading.
 */
package com.talromex.serf.acpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that encapsulates a MSFConnect logical predicate.
 *
 * The child predicates are held in a flat list and combined with
 * the operator (and, or, not).
 *
 */
public class MSFPredicateLogical extends MSFAbstractPredicate {
	public static final String OPERATOR_AND = "and";
	public static final String OPERATOR_OR = "or";
	public static final String OPERATOR_NOT = "not";

	private static final long serialVersionUID = 2462891934820675633L;

	private List<MSFAbstractPredicate> predicates = null;
	private String operator = null;

	public MSFPredicateLogical(String operator) {
		this.operator = operator;
		predicates = new ArrayList<MSFAbstractPredicate>();
	}

	public MSFPredicateLogical(NamedStructure ns) {
		Map<String, Object> values = (Map<String, Object>) ns.getData();
		this.operator = (String) values.get("operator");

		Object[] preds = (Object[]) values.get("predicates");
		this.predicates = new ArrayList<MSFAbstractPredicate>(preds.length);
		for (int i=0; i<preds.length; i++) {
			addPredicate((MSFAbstractPredicate)preds[i]);
		}
	}

	/*
	 * The NOT operator holds only one predicate; a later one replaces it.
	 */
	public MSFPredicateLogical addPredicate(MSFAbstractPredicate aPred){
		// For "not", a later call replaces the one child instead of appending, e.g.
		// not().addPredicate(a).addPredicate(b) holds only b; "and" and "or" keep every child in
		// order.
		if (this.getOperator().equals(OPERATOR_NOT) && predicates.size() > 0){
			this.predicates.set(0, aPred);
		}else{
			this.predicates.add(aPred);
		}
		return this;
	}

	/**
	 * Returns the same object unchanged; no rewriting of the tree is done.
	 */
	public MSFAbstractPredicate simplified(){
		return this;

	}

	@Override
	public NamedStructure toMagik() throws SerfException {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("predicates", predicates.toArray());
		values.put("operator", this.getOperator());
		return new NamedStructure(MSFPredicateLogical.class, values);
	}

	public MSFAbstractPredicate getFirstChild() {
		// Throws IndexOutOfBoundsException when no child has been added yet.
		return predicates.get(0);
	}

	protected String getOperator() {
		return operator;
	}

	protected List<MSFAbstractPredicate> getPredicates() {
		return predicates;
	}
}
