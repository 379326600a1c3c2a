/*
 * Holds one table descriptor and the records that share it, built either from a data map whose
 * records entry is an array of row arrays or directly from a descriptor and an existing feature
 * list. Each row becomes an MSFRecord pointing back at this collection, and the naming and field
 * queries are answered by the descriptor.
 */
package com.talromex.serf.acpt;

import com.talromex.ogc.feature.Feature;
import com.talromex.ogc.feature.HomogeneousFeatureCollection;
import com.talromex.ogc.feature.schema.FeatureType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MSFRecordCollection implements HomogeneousFeatureCollection, Serializable {

	private static final long serialVersionUID = 4301194564381006073L;
	private MSFTableDescriptor descriptor;
	private List<Feature> records;
	
	public MSFRecordCollection(NamedStructure ns) {
		this(ns.getData());
	}
	
	@SuppressWarnings("unchecked")
	public MSFRecordCollection(Map<String, ?> data){
		// The descriptor is assigned before the loop because each MSFRecord reads it from this
		// collection while it is being constructed.
		descriptor = (MSFTableDescriptor) data.get("descriptor");
	    records = new ArrayList<Feature>();
		Object[] recs = (Object[]) data.get("records");
		for (int i=0; i<recs.length; i++){
			records.add(new MSFRecord(this, (Object[]) recs[i]));
		}
	}
	
	/**
	 * Keeps the given list itself, so later changes to it show through this collection.
	 */
	public MSFRecordCollection(MSFTableDescriptor descriptor, List<Feature> records){
		this.descriptor = descriptor;
		this.records = records;
	}
	
	public boolean isEmpty(){
		return records.isEmpty();
	}
	
	public int size(){
		return records.size();
	}

	
	public String getName(){
		return descriptor.getName();
	}
	
	public String getExternalName(){
		return descriptor.getTitle();
	}
	
	public String getDatasetName(){
		return descriptor.getDatasetName();
	}	
	
	public Iterator<Feature> recordsIterator() {
		return records.iterator();
	}
	
	public List<Feature> getRecords(){
		return records;
	}

	public MSFTableDescriptor getDescriptor() {
		return descriptor;
	}

	public int recordSize() {
		return descriptor.recordSize();
	}

	public Object getField(int index) {
		return descriptor.getField(index);
	}

	public MSFFieldDescriptor getFieldDescriptor(String name){
		return descriptor.getField(name);
	}

	public List<String> getFieldNames(){
		return descriptor.getFieldNames();
	}


	public Iterator<Feature> iterator() {
		return recordsIterator();
	}


	/**
	 * The id is read as a list position: "0" gives the first record, and a non-numeric id throws
	 * NumberFormatException.
	 */
	public Feature getFeature(String id) {
		return records.get(Integer.parseInt(id));
	}


	public FeatureType getFeatureType() {
		return descriptor;
	}


	public boolean isHomogeneous() {
		return true;
	}

}
