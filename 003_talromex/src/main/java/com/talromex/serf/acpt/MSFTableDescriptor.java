/*
 * Describes the fields of a record table from a data map: table, external and dataset names, an
 * identifier, and an array of field descriptors whose first element is skipped. The descriptors
 * are kept in order in one list, their names in a parallel list and by name in a map, and these
 * back the FeatureType queries. Records use the ordered descriptors to pair row values with
 * fields.
 */
package com.talromex.serf.acpt;

import com.talromex.ogc.feature.schema.DBQName;
import com.talromex.ogc.feature.schema.FeaturePropertyType;
import com.talromex.ogc.feature.schema.FeatureType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This describes the fields in a set of Records and is itself a FeatureType. It contains the
 * name of the source Magik table.
 */
public class MSFTableDescriptor implements FeatureType, Serializable {

	private static final long serialVersionUID = 3221676940166907192L;
	/**
	 * Filled in the constructor alongside the lists; getField(String) scans the list instead of
	 * using this map.
	 */
	Map<String, MSFFieldDescriptor> fields = new HashMap<String, MSFFieldDescriptor >();
	private String tableName;
	private String externalTableName;
	private String datasetName;
	private String urn;
	private List<MSFFieldDescriptor> fieldDescriptors;
	private List<String> fieldNames;
	
	
	public MSFTableDescriptor(NamedStructure ns) {
		this(ns.getData());
	}
	
	/**
	 * Example: a field_descriptors array [x, fdA, fdB] gives fieldNames [A, B], and element 0 is
	 * never cast or stored. A repeated name keeps both list entries, but the map holds only the
	 * later descriptor.
	 */
	public MSFTableDescriptor(Map<String,?> data){
		tableName = (String)data.get("table_name");
		externalTableName = (String)data.get("external_table_name");
		datasetName = (String)data.get("dataset_name");
		urn = (String)data.get("urn");
		Object[] fds = (Object[])data.get("field_descriptors");
		int length = fds.length; 
		fieldDescriptors = new ArrayList<MSFFieldDescriptor>(length-1);
		fieldNames = new ArrayList<String>(length-1);
		for (int i=1; i<length; i++){
			MSFFieldDescriptor fd = (MSFFieldDescriptor) fds[i];
			fieldDescriptors.add(fd);
			String name = fd.getName();
			fieldNames.add(name);
			fields.put(name,fd);
		}
		
	}
	
	public String getName(){
		return tableName;
	}

	public DBQName getQualifiedName() {
		return new DBQName(datasetName, tableName);
	}
	
	public String getExternalName(){
		return externalTableName;
	}
	
	public String getDatasetName(){
		return datasetName;
	}

	public String getURN(){
		return urn;
	}
	
	public Iterator <MSFFieldDescriptor> fieldDescriptorIterator(){
		return fieldDescriptors.iterator();
	}
	
	/**
	 * Exact, case-sensitive match returning the first descriptor in order, or null.
	 */
	public MSFFieldDescriptor getField(String fieldName){
		Iterator <MSFFieldDescriptor> iter = fieldDescriptorIterator();
		MSFFieldDescriptor f = null;
		while (iter.hasNext()){
			f = iter.next();
			if (f.getName().equals(fieldName)){
				return f;
			}
		}
		return null;
	}
	
	public List<String> getFieldNames(){
		return fieldNames;
	}
	
	public int recordSize(){
		return fieldDescriptors.size();
	}
	
	public MSFFieldDescriptor getField(int index){
		return fieldDescriptors.get(index);
	}
	
	// Implementation of FeatureType interface.
	@Override
	public FeaturePropertyType getPropertyType(String name) {
		// Matching is delegated to NameHelper.matchNames, unlike the exact equals in
		// getField(String).
		for (MSFFieldDescriptor f : fieldDescriptors){
			if (NameHelper.matchNames(name, f.getName())){
				return f;
			}
		}
		return null;
	}
	
	@Override
	public List<FeaturePropertyType> getPropertyTypes() {
		// Builds a new list on each call, so changes to it don't touch the descriptor's own list.
		ArrayList<FeaturePropertyType> pList =  new ArrayList<FeaturePropertyType>(); 
		for (MSFFieldDescriptor f : fieldDescriptors){
			pList.add(f);
		}
		return pList;
	}

	@Override
	public String getTitle() {
		return externalTableName;
	}

	@Override
	public FeaturePropertyType getPropertyType(int index) {
		// Builds an order with description first, then name, then the remaining fields in order
		// with id left out. Example: fields [id, name, geom, description] give [description, name,
		// geom], so index 2 is geom and index 3 returns null.
		if ( index < 0 )
			return null;
		List<String> propertyNames = new ArrayList<String>();
		if (fieldNames.contains("description"))
			propertyNames.add("description");
		if (fieldNames.contains("name"))
			propertyNames.add("name");
		for(String aFieldName: fieldNames) {
			if (aFieldName.equals("id") ||
					aFieldName.equals("description") ||
					aFieldName.equals("name"))
				continue;
			propertyNames.add(aFieldName);
		}
		if ( index < propertyNames.size() ) {
			String nthName = propertyNames.get(index);
			return getField(nthName);
		}
		return null;
	}

	@Override
	public FeaturePropertyType getDefaultGeometryPropertyType() {
		// A default geometry field is returned only when exactly one field is a geometry; none or
		// several give null.
		List<FeaturePropertyType> geometryPropertyTypeList = new ArrayList<FeaturePropertyType>();
		MSFFieldDescriptor msfFieldDescriptor = null;
		for (int i = 0; i < fieldDescriptors.size(); i++) {
			msfFieldDescriptor = fieldDescriptors.get(i);
			if (msfFieldDescriptor.isGeometry()) {
				geometryPropertyTypeList.add(msfFieldDescriptor);
			}
		}
		return selectDefaultPropertyType(geometryPropertyTypeList);
	}

	private FeaturePropertyType selectDefaultPropertyType(
			List<FeaturePropertyType> geometryPropertyTypeList) {
		if (geometryPropertyTypeList.size() == 1) {
			return geometryPropertyTypeList.get(0);
		} else {
			return null;
		}
	}

}
