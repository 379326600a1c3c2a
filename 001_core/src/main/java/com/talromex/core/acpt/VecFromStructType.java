/*
 * A struct whose values are Object arrays, with each slot an array position instead of a field.
 * Each instance is a shallow copy of the template array given at construction, so positions that
 * no slot names keep the template's values. populateSlot and getSlotValue read and write by
 * slot.index.
 */
package com.talromex.core.acpt;

public class VecFromStructType extends StructType {
    private Object[] instance;
    
	/**
	 * indexes, types and nullable are parallel, and indexes.length sets the slot count.
	 */
	public VecFromStructType(Object objV[], int indexes[], AcptType types[], boolean nullable[]) throws AcptException {
		super(objV.getClass());
		instance = objV;
		slots = new StructTypeElement[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			slots[i] = new StructTypeElement(indexes[i], nullable[i], types[i]);
		}
	}
	
	public VecFromStructType(Object objV[], ElDef eldefs[]) throws AcptException {
		this(objV, ElDef.index_or_discrims(eldefs), ElDef.types(eldefs), ElDef.nullables(eldefs));
	}
	
	public VecFromStructType(AcptType[] types, boolean[] nullables) throws AcptException {
		this(new Object [ types.length ], make_indexes(types.length), types, nullables);
	}
	
	/**
	 * Identity positions; for example, 3 gives {0, 1, 2}, so slot i maps to position i.
	 */
	private static int[] make_indexes(int n) {
		int result[] = new int[n];
		for(int i = 0; i < n; i++)
			result[i] = i;
		return result;
	}
	
	@Override
	void populateSlot(Object inst, StructTypeElement slot, Object value) throws AcptException {
		// An index outside the array, or a value that is not an Object array, becomes
		// CANT_ACCESS_ELEMENT.
		try {
			((Object[])inst)[slot.index] = value; 
		} catch (Exception ex) {
			throw new AcptException(AcptException.CANT_ACCESS_ELEMENT, new Integer(slot.index), inst, ex);
		}
	}
	

	@Override
	Object getSlotValue(Object inst, StructTypeElement slot) throws AcptException {
		try {
			return ((Object[])inst)[slot.index]; 
		} catch (Exception ex) {
			throw new AcptException(AcptException.CANT_ACCESS_ELEMENT, new Integer(slot.index), inst, ex);
		}
	}
	
	@Override
	Object newInstance() throws AcptException {
		try {
			// A fresh shallow copy for each read, so decoded values never land in the template.
			return instance.clone(); 
		} catch (Exception ex) {
			throw new AcptException(AcptException.CANT_INSTANTIATE, instance, ex);
		}
	}
	

	@Override
	String getTypeClassName() {
		Class<?> elClass;
		
		elClass = getClassAsElementOfArray();
		if (elClass == null) return "null";
		// The component type of getClassAsElementOfArray followed by "[]", or "null" when there is
		// no such class.
		return "" + elClass.getComponentType() + "[]";
	}
	
}
