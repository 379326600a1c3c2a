/*
 * Gives a read-only view of a database description taken from a NamedStructure. It holds a map
 * from dataset name to external name, and a map from dataset name to that dataset's map of table
 * descriptors. Lookups go through collectionDescriptorIterator, which yields an empty iterator for
 * an unknown dataset. The getCollection methods match names with NameHelper.matchNames and return
 * a descriptor only when exactly one matches.
 */
package com.talromex.serf.acpt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A descriptor for an MSF database, holding the external dataset names
 *
 * and the collection descriptors of each dataset.
 *
 */
public class MSFDatabaseDescriptor implements Serializable{

	private static final long serialVersionUID = 1L;

	private Map<String, String> externalDatasetNames;
	/**
	 * Keyed by dataset name, and read from the "table_descriptors" entry; each value is a map
	 * whose values are iterated as MSFTableDescriptor objects.
	 */
	private Map<String, Map> collectionDescriptors;

	public MSFDatabaseDescriptor(NamedStructure ns){
		Map data = ns.getData();
		externalDatasetNames = (Map<String,String>) data.get("external_dataset_names");
		collectionDescriptors = (Map) data.get("table_descriptors");
	}

	public String getExternalName(String name){
		return externalDatasetNames.get(name);
	}

	public Set<String> getDatasetNames(){
		return collectionDescriptors.keySet();
	}

	public int datasetCount(){
		return collectionDescriptors.size();
	}

/*
 * Get the collection descriptor of the dataset whose name matches collectionName.
 * Returns null unless exactly one match is found.
 */
	public MSFTableDescriptor getCollection(String datasetName, String collectionName){
		// This lookup only decides the early null return; the matching loop fetches the same map
		// again through collectionDescriptorIterator.
		Map collections = collectionDescriptors.get(datasetName);
		if(collections == null){
			return null;
		}
		List<MSFTableDescriptor> tableDescs = new ArrayList<MSFTableDescriptor>();
		MSFTableDescriptor tableDesc = null;
		Iterator<MSFTableDescriptor> collIterator = this.collectionDescriptorIterator(datasetName);
		while (collIterator.hasNext()){
		tableDesc = collIterator.next();
		if(NameHelper.matchNames(collectionName, tableDesc.getName())){
		tableDescs.add(tableDesc);
		}
		}
		// Zero matches and several matches both give null, so an ambiguous name, e.g. one matching
		// two descriptors, cannot be told apart from a missing one.
		if (tableDescs.size() == 1){
		return tableDescs.get(0);
		}
		return null;
		
		

	}
	
	/*
	 * Searches all datasets; returns null unless exactly one match is found.
	 */
	public MSFTableDescriptor getCollection(String collectionName){
		List<MSFTableDescriptor> tableDescs = new ArrayList<MSFTableDescriptor>();
		MSFTableDescriptor tableDesc = null;
		// Every dataset is scanned and the matches are pooled, so a name found once in each of two
		// datasets counts as two matches and returns null.
		Iterator<String> keyIterator = this.collectionDescriptors.keySet().iterator();
		while (keyIterator.hasNext()){
			String datasetName = keyIterator.next();
			Iterator<MSFTableDescriptor> collIterator = this.collectionDescriptorIterator(datasetName);
			while (collIterator.hasNext()){
				tableDesc = collIterator.next();
				if(NameHelper.matchNames(collectionName, tableDesc.getName())){
					tableDescs.add(tableDesc);
				}
			}
		}
		if (tableDescs.size() == 1){
			return tableDescs.get(0);
		}
		return null;


	}	
	/**
	 * An unknown dataset gives an empty set rather than null; a known dataset gives the key view
	 * of its inner map.
	 */
	public Set<String> getCollectionNames(String datasetName){
		Map collections = collectionDescriptors.get(datasetName);
		return (collections != null ? collections.keySet() : Collections.<String>emptySet());
	}

	public int collectionCount(String datasetName){
		Map collections = collectionDescriptors.get(datasetName);
		return  (collections != null ? collections.size() : 0);
	}

	public Iterator collectionDescriptorIterator(String datasetName){
		Map collections = collectionDescriptors.get(datasetName);
		return (collections != null ? collections.values().iterator() : Collections.emptyIterator());
	}



}
