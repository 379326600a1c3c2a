/*
 * Three visibility states for a map element: on, off or partial.
 */
package com.talromex.serf.acpt;

public enum MapElementVisibility {
	ON,
	OFF,
	PARTIAL
}
