/*
 * Groups several homogeneous feature collections into one feature collection and walks their
 * features in collection order through an inner iterator. Lookups by index or id, the size and the
 * envelope all work over that combined sequence. The two concatenate methods build new sets from
 * this set's collections followed by another collection's, the second trimming the total to a
 * maximum count. The homogeneous flag comes from the source data, or is set by concatenation when
 * the result holds a single collection.
 */
package com.talromex.serf.acpt;

import com.talromex.ogc.feature.Feature;
import com.talromex.ogc.feature.FeatureCollection;
import com.talromex.ogc.feature.HomogeneousFeatureCollection;
import com.talromex.ogc.feature.schema.DBQName;
import com.talromex.ogc.feature.schema.FeatureType;
import com.talromex.ogc.geometry.Envelope;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class MSFRwoSet implements FeatureCollection, Serializable {

	private static final long serialVersionUID = -2267864540927301842L;
	/**
	 * Package-visible; concatenate fills a new set's list directly through it.
	 */
	List<HomogeneousFeatureCollection> collections;
	private Boolean isHomogeneous;
	private Envelope cachedEnvelope;
	
	public MSFRwoSet(NamedStructure ns) {
		this(ns.getData());
	}
	
	/**
	 * Reads the homogeneous? and collections keys; converting the collections value is left to
	 * MagikConnector.toList.
	 */
	public MSFRwoSet(Map<String, ?> data) {
		isHomogeneous = (Boolean) data.get("homogeneous?");
		collections = MagikConnector.toList(data.get("collections"));
	}
	
	public MSFRwoSet() {
		isHomogeneous = false;
		collections = new ArrayList<HomogeneousFeatureCollection>();
	}

	private class FeatureIterator implements Iterator<Feature>{
		
		private Iterator<HomogeneousFeatureCollection> collIterator;
		private Iterator<Feature> currentRecordIterator;
		private HomogeneousFeatureCollection currentCollection;

		/**
		 * Starts on the first collection; with no collections the record iterator is null and
		 * iteration ends at once.
		 */
		FeatureIterator(){
			collIterator = collections.iterator();
			if(collIterator.hasNext()){
				currentCollection = collIterator.next();
				currentRecordIterator = currentCollection.iterator();
			}
			else
				currentRecordIterator = null;
		}
		
		/**
		 * Moves to the next collection when the current one is exhausted, recursing past empty
		 * ones; example: sizes 2, 0, 1 yield two features, skip the empty collection, then yield
		 * the last.
		 */
		public boolean hasNext() {
			if (currentRecordIterator == null)
				return false;
			if (currentRecordIterator.hasNext())
				return true;
			if(!collIterator.hasNext())
				return false;
			currentCollection = collIterator.next();
			if (!currentCollection.iterator().hasNext() )
				return hasNext();
			else {
				currentRecordIterator = currentCollection.iterator();
				return true;
			}
		}

		public Feature next() {
			if(currentRecordIterator == null)
				throw new NoSuchElementException();
			else if(currentRecordIterator.hasNext()) 
				return currentRecordIterator.next();
			else if(!collIterator.hasNext())
				return null;
			else{
				currentCollection = collIterator.next();
				currentRecordIterator = currentCollection.iterator();
				return currentRecordIterator.next();
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	}
	
	public boolean isHomogeneous() {
		return isHomogeneous;
	}

	public Iterator<HomogeneousFeatureCollection> collectionsIterator() {
		return collections.iterator();
	}

	/**
	 * Counts features across collections, so with sizes 3 and 4 index 4 is the second feature of
	 * the second collection; an index past the end returns null.
	 */
	public Feature getFeature(int index) {
		int count = 0;
		FeatureIterator iter = new FeatureIterator();
		while (iter.hasNext()){
			Feature feat = iter.next();

			if (count == index)
				return feat;
			count++;
		}
		return null;
	}
	
	/**
	 * Linear search by Feature.getId over every collection in order, returning the first match or
	 * null.
	 */
	public Feature getFeature(String id) {
		FeatureIterator iter = new FeatureIterator();
		while (iter.hasNext()){
			Feature feat = iter.next();
			if (feat.getId().equals(id)){
				return feat;
			}
		}
		return null;
	}

	/**
	 * The number of total rwos in all of the contained homogeneous rwo collections
	 */
	public int size() {
		int size =0;
		for (HomogeneousFeatureCollection coll : collections){
			size += coll.size();
		}
		return size;
	}

	/**
	 * Unions the envelope of every feature and caches it; an empty set gives null, which is not
	 * cached.
	 */
	public Envelope getEnvelope(){
		if(cachedEnvelope == null){
			Envelope box = null;
			for (Feature rwo : this) {
				if (box == null) {
					box = rwo.getEnvelope();
				} else {
					box = box.union(rwo.getEnvelope());
				}
			}
			cachedEnvelope = box;
		}
		return cachedEnvelope;
	}

	/**
	 * Not cached: returns the first non-null name in feature order, or null.
	 */
	public String getCoordinateSystemName() {
		for (Feature rwo : this) {
			String csName = rwo.getCoordinateSystemName();
			if (csName != null) {
				return csName;
			}
		}
		return null;
	}


	public Iterator<Feature> iterator() {
		return new FeatureIterator();
	}

	public List<FeatureType> getFeatureTypes() {
		List<FeatureType> featTypes = new ArrayList<FeatureType>();
		for (HomogeneousFeatureCollection coll : collections){
			featTypes.add(coll.getFeatureType());
		}
		return featTypes;
	}

	/**
	 * Compares each collection's qualified name with the argument; when several match, the last
	 * one's iterator is returned, and no match gives null.
	 */
	public Iterator<Feature> getFeatureIterator(DBQName qualifiedName) {
		Iterator<Feature> ret = null;
		for (HomogeneousFeatureCollection coll : collections){
			FeatureType collFeatureType = coll.getFeatureType();
			
			DBQName collQName = collFeatureType.getQualifiedName();
			
			Iterator<Feature> featIter = coll.iterator(); 
			if (collQName.equals(qualifiedName)){
				ret = featIter;
			}
		}
		return ret;
	}

	/**
	 * Reuses the same collection objects rather than copying records. getFeatureTypes has one
	 * entry per collection, so the result is marked homogeneous only when it holds exactly one
	 * collection.
	 */
	public FeatureCollection concatenate(FeatureCollection fc) {
		MSFRwoSet result = new MSFRwoSet();
		for(Iterator<HomogeneousFeatureCollection> i = collectionsIterator(); i.hasNext(); ) {
			HomogeneousFeatureCollection recordCollection = i.next();
			result.collections.add(recordCollection);
		}
		List<HomogeneousFeatureCollection> records = fc.getHomogeneousCollections();
		for (HomogeneousFeatureCollection recordCollection : records) {
			result.collections.add(recordCollection);
		}
		if (result.getFeatureTypes().size() == 1){
			result.isHomogeneous = true;
		}
		return result;	
	}
	
	/**
	 * Takes whole collections while they fit in the remaining quota and copies only the leading
	 * records of the one that overflows it. Example: max 5 over sizes 3 and 4 keeps the first
	 * collection, then a new collection with the first 2 records of the second, and fc is never
	 * read because the quota has reached zero.
	 */
	public FeatureCollection concatenate(FeatureCollection fc, int max) {
		MSFRwoSet result = new MSFRwoSet();
		
		for (HomogeneousFeatureCollection recordCollection : getHomogeneousCollections()) {
			int size = recordCollection.size();
			if (size>max) {
				List<Feature> records = new ArrayList<Feature>();
				MSFTableDescriptor msfT = (MSFTableDescriptor) recordCollection.getFeatureType();
				Iterator<Feature> iter = recordCollection.iterator();
				while (iter.hasNext()) {
					Feature f = iter.next();
					if (max>0) {
						records.add(f);
						max--;
					}
					if (max==0) {
						break;
					}
				}
				MSFRecordCollection msfR = new MSFRecordCollection(msfT, records);
				result.collections.add(msfR);
			} else {
				result.collections.add(recordCollection);
				max = max - size;
			}
			if (max==0) {
				break;
			}
		}
		// Only reached with quota left; fc's collections are taken by the same rule.
		if (max>0) {
			List<HomogeneousFeatureCollection> recordCols = fc.getHomogeneousCollections();
			for (HomogeneousFeatureCollection recordCollection : recordCols) {
				int size = recordCollection.size();
				if (size>max) {
					List<Feature> records = new ArrayList<Feature>();
					MSFTableDescriptor msfT = (MSFTableDescriptor) recordCollection.getFeatureType();
					Iterator<Feature> iter = recordCollection.iterator();
					while (iter.hasNext()) {
						Feature f = iter.next();
						if (max>0) {
							records.add(f);
							max--;
						}
						if (max==0) {
							break;
						}
					}
					MSFRecordCollection msfR = new MSFRecordCollection(msfT, records);
					result.collections.add(msfR);
				} else {
					result.collections.add(recordCollection);
					max = max - size;
				}
				if (max==0) {
					break;
				}
			}
		}
		if (result.getFeatureTypes().size() == 1){
			result.isHomogeneous = true;
		}
		return result;	
	}
	
	/**
	 * Returns a copy of the list, so callers adding or removing entries leave this set unchanged.
	 */
	public List<HomogeneousFeatureCollection> getHomogeneousCollections() {
		return new ArrayList<HomogeneousFeatureCollection>(collections);
	}

	/**
	 * Matches on FeatureType.getName and returns the first such collection, or null.
	 */
	public HomogeneousFeatureCollection getHomogeneousCollection(String featureTypeName) {
		Iterator<HomogeneousFeatureCollection> iter = collectionsIterator();
		while (iter.hasNext()) {
			 HomogeneousFeatureCollection hfc = iter.next();
			 if (hfc.getFeatureType().getName().equals(featureTypeName)) {
				return hfc;
			}
		}
		return null;
		
	}

}
