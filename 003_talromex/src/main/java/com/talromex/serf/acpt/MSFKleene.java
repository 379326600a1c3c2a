/*
 * Holds a three-valued truth as the integer 1, 2 or 3 and maps it to the Kleene enum: 1 to TRUE, 2
 * to MAYBE and 3 to FALSE. toString gives the lowercase enum name, so a value of 2 gives "maybe".
 */
package com.talromex.serf.acpt;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 *	A Kleene truth value held as an integer: 1 is TRUE, 2 is MAYBE, 3 is FALSE.
 */
public class MSFKleene implements Serializable {
	
	private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.serf.acpt.resources.MagikConnectorBundle");
	
	private static final long serialVersionUID = -6511932822508453669L;
	
	private static final Integer LEAST = 1;
	private static final Integer MOST = 3;
	public Integer value;
	
	public MSFKleene(){
		this.value = -1;
	}
	public MSFKleene(Integer value) throws SerfException{
		// Values outside 1 to 3, e.g. 0 or 4, are rejected with a SerfException whose message
		// comes from the resource bundle.
		if(value < LEAST || value > MOST){
			throw new SerfException(MessageFormat.format(res.getString("KleeneValueOutofRange"), value.toString()));
		}
		this.value = value;
		
	}
	@Override
	public String toString(){
		return this.getValue().toString().toLowerCase();
	}
	public Kleene getValue(){
		switch(this.value){
		case 1: return Kleene.TRUE;
		case 2: return Kleene.MAYBE;
		case 3: return Kleene.FALSE;
		// Any value outside 1 to 3, such as the -1 set by the no-argument constructor, maps to
		// null.
		default: return null;
		}
	}
}
