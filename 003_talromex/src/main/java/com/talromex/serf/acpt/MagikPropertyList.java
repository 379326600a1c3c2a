package com.talromex.serf.acpt;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Java equivalent of a Magik property list: a single array holds the keys and values
 * alternately, with slot 0 holding an optional parent list. This is the object
 * serialised to the Magik side.
 */
public class MagikPropertyList implements Serializable {

	private static final long serialVersionUID = 1069079569950871357L;

	/**
	 * A list made this way has no array, so add must not be called on it.
	 */
	private static final int NONSIZE = -100; // any arbitrary negative number
	public Object[] keysAndValues = null;
	private int size = 1;

	public MagikPropertyList() {
		size = NONSIZE;
	}
	/**
	 * Slot 0 is the parent and each entry takes two slots. For size 2 the array has 5 slots: keys
	 * at 1 and 3, values at 2 and 4.
	 */
	MagikPropertyList(final int size) {
		this.keysAndValues = new Object[1 + 2 * size];
	}

	/**
	 * Adding more entries than the constructor's size throws ArrayIndexOutOfBoundsException.
	 */
	void add(final Object key, final Object value) {
		keysAndValues[size++] = key;
		keysAndValues[size++] = value;
	}

	HashMap toHashMap() throws SerfException {
		final HashMap ht = new HashMap();

		addToHashMap(ht);

		return ht;
	}

	private void addToHashMap(final HashMap ht) throws SerfException {
		// Parent entries go in first, so this list's own keys replace inherited ones. Entries with
		// a null value are skipped.
		if (keysAndValues[0] != null) {
			((MagikPropertyList) keysAndValues[0]).addToHashMap(ht);
		}

		for (int i = 1; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				ht.put(
					MagikConnector.deserialise(keysAndValues[i]),
					MagikConnector.deserialise(keysAndValues[i + 1]));
			}
		}

	}

}
