/*
 * Lets an object convert itself into a NamedStructure for serialise to send.
 */
package com.talromex.serf.acpt;

import java.io.Serializable;

public interface MagikSerialisable extends Serializable {
	public NamedStructure toMagik() throws SerfException;
}
