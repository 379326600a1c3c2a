/*
 * Field descriptor for geometry fields; it adds no state and reports isGeometry as true.
 */
package com.talromex.serf.acpt;

public class MSFGeometryFieldDescriptor extends MSFFieldDescriptor {

	private static final long serialVersionUID = 4381404103817499825L;

	public MSFGeometryFieldDescriptor(NamedStructure ns) {
		super(ns);
	}
	
	@Override
	public boolean isGeometry(){
		return true;
	}

}
