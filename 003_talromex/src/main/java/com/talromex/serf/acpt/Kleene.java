package com.talromex.serf.acpt;

/**
 *	The Kleene representation of truth: TRUE, MAYBE or FALSE.
 */
public enum Kleene {
	/**
	 * MSFKleene.getValue maps codes 1, 2 and 3 to these, in this order.
	 */
	TRUE,
	MAYBE,
	FALSE
}
