/*
 * Base type for query predicates, with static factory methods that build the concrete kinds:
 * attribute comparisons as MSFPredicate, empty and/or/not combinators as MSFPredicateLogical to be
 * filled by addPredicate, and spatial tests as MSFPredicateSpatial on a Geometry. Each factory
 * only fixes the operator string passed to the constructor, so those strings are what gets
 * serialised and must match what the receiving side expects.
 */
package com.talromex.serf.acpt;

import com.talromex.ogc.geometry.Geometry;

public abstract class MSFAbstractPredicate implements MagikSerialisable {

	public MSFAbstractPredicate(){
		super();
	}
	public MSFAbstractPredicate(String fieldName, String operator, Object value) {
		super();
	}

	/**
	 * Without matchCase the MSFPredicate constructor turns case matching on; use the
	 * three-argument overload with false for a case-insensitive comparison.
	 */
	public static MSFAbstractPredicate eq(String fieldName, Object value){
		return new MSFPredicate(fieldName, "eq", value);
	}

	public static MSFAbstractPredicate eq(String fieldName, Object value, Boolean matchCase){
		return new MSFPredicate(fieldName, "eq", value, matchCase);
	}


	public static MSFAbstractPredicate ne(String fieldName, Object value){
		return new MSFPredicate(fieldName, "ne", value);
	}

	public static MSFAbstractPredicate ne(String fieldName, Object value, Boolean matchCase){
		return new MSFPredicate(fieldName, "ne", value, matchCase);
	}
	public static MSFAbstractPredicate gt(String fieldName, Object value){
		return new MSFPredicate(fieldName, "gt", value);
	}

	public static MSFAbstractPredicate lt(String fieldName, Object value){
		return new MSFPredicate(fieldName, "lt", value);
	}

	public static MSFAbstractPredicate ge(String fieldName, Object value){
		return new MSFPredicate(fieldName, "ge", value);
	}

	public static MSFAbstractPredicate le(String fieldName, Object value){
		return new MSFPredicate(fieldName, "le", value);
	}

	/**
	 * A null test is sent as an "eq" comparison with a null value, so it serialises exactly like
	 * eq(fieldName, null).
	 */
	public static MSFAbstractPredicate isNull(String fieldName){
		return new MSFPredicate(fieldName, "eq", null);
	}


	/**
	 * Returns an empty combinator. Children are added with addPredicate, which returns the same
	 * object so calls can be chained, e.g. and().addPredicate(a).addPredicate(b).
	 */
	public static MSFPredicateLogical and(){
		return new MSFPredicateLogical(MSFPredicateLogical.OPERATOR_AND);
	}


	public static MSFPredicateLogical or(){
		return new MSFPredicateLogical(MSFPredicateLogical.OPERATOR_OR);
	}
	public static MSFPredicateLogical not(){
		return new MSFPredicateLogical(MSFPredicateLogical.OPERATOR_NOT);
	}

	public static MSFAbstractPredicate equals(String fieldName, Geometry geometry){
		return new MSFPredicateSpatial(fieldName, "equal", geometry);
	}

	public static MSFAbstractPredicate disjoint(String fieldName, Geometry geometry){
		return new MSFPredicateSpatial(fieldName, "disjoint", geometry);
	}

	/**
	 * The operator string sent for intersects is "interacts", not "intersects"; equals sends
	 * "equal", and the other spatial factories send their own names.
	 */
	public static MSFAbstractPredicate intersects(String fieldName, Geometry geometry){
		return new MSFPredicateSpatial(fieldName, "interacts", geometry);
	}

	public static MSFAbstractPredicate touches(String fieldName, Geometry geometry){
		return new MSFPredicateSpatial(fieldName, "touches", geometry);
	}

	public static MSFAbstractPredicate contains(String fieldName, Geometry geometry){
		return new MSFPredicateSpatial(fieldName, "contains", geometry);
	}

	public static MSFAbstractPredicate within(String fieldName, Geometry geometry){
		return new MSFPredicateSpatial(fieldName, "within", geometry);
	}

	public static MSFAbstractPredicate overlaps(String fieldName, Geometry geometry){
		return new MSFPredicateSpatial(fieldName, "overlaps", geometry);
	}


}
