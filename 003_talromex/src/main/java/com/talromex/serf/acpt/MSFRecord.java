/*
 * Turns one row array from a record collection into a Feature: the first element becomes the
 * record's identifier and the rest are paired with the collection's field descriptors to build
 * named properties. Lookups by name go through a map, while ordered access uses a list built in
 * descriptor order. The envelope and coordinate system name are derived lazily from
 * geometry-valued properties that lie in the geographic world, then cached.
 */
package com.talromex.serf.acpt;

import com.talromex.geospatial.geometry.FeatureGeometry;
import com.talromex.ogc.feature.Feature;
import com.talromex.ogc.feature.FeatureProperty;
import com.talromex.ogc.feature.schema.FeatureType;
import com.talromex.ogc.geometry.Envelope;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class MSFRecord implements Feature, Serializable{


	private static final long serialVersionUID = 5657468415434056068L;

	/**
	 * This is the collection associated with this record
	 */
	private MSFRecordCollection sourceCollection;
	private MSFTableDescriptor dd;
	private List<Object> recordValues;
	private List<FeatureProperty> propertyList;
	private Map<String, FeatureProperty> propertyMap;
	private String urn;
	/**
	 * Cached envelope is used so we only compute it once.
	 */
	private Envelope cachedEnvelope;
	
	/**
	 * Cached coordinate system is used so we only compute it once.
	 */
	private String cachedCoordinateSystem;
	private static ResourceBundle res = 
		ResourceBundle.getBundle("com.talromex.serf.acpt.resources.MagikConnectorBundle");


	/**
	 * The collection must already have its descriptor set, because initRecord reads it to pair
	 * values with fields.
	 */
	public MSFRecord(MSFRecordCollection source, Object[] values)	{
		sourceCollection = source;
		initRecord(values);
	}

	
	/**
	 * Example: values [u, a, b] give urn u and recordValues [a, b], so a descriptor with index 1
	 * gets b; indexes count from the element after the urn. An empty array throws at the list
	 * allocation, since its capacity would be -1.
	 */
	private void initRecord(Object[] values){
		recordValues = new ArrayList<Object>(values.length-1);
		propertyList = new ArrayList<FeatureProperty>();
		propertyMap = new HashMap<String, FeatureProperty>();
		dd = sourceCollection.getDescriptor();
		urn = (String) values[0];
		for (int i = 1; i < values.length; i++){
			recordValues.add(values[i]);
		}
		
		Iterator<MSFFieldDescriptor> iter = dd.fieldDescriptorIterator();
		while (iter.hasNext()){
			MSFFieldDescriptor fd = iter.next();
			String fieldName = fd.getName();
			Object val = recordValues.get(fd.getIndex());
			FeatureProperty prop = new MSFFeatureProperty(fieldName, val, fd);
			propertyList.add(prop);
			propertyMap.put(fieldName, prop);
		}
	}
	
	public MSFRecordCollection getSourceCollection() {
		return sourceCollection;
	}

	public MSFTableDescriptor getSourceDescriptor() {
		return dd;
	}

	/**
	 * Unlike getProperty, an unknown name is reported as a SerfException whose message is the
	 * FieldNotFound bundle entry with the name filled in.
	 */
	public Object getField(String fieldName) throws SerfException{
		Object result = null;
		FeatureProperty prop = propertyMap.get(fieldName);
		if ( prop != null){
			result = prop.getValue();
		}
		else {
			throw new SerfException(MessageFormat.format(res.getString("FieldNotFound"), fieldName));
		}
		return result;
	}

	public String getURN(){
		return urn;
	}

	public List<String> getFieldNames(){
		return dd.getFieldNames();
	}
	
	// Feature interface implementation
	public FeatureProperty getProperty(String name) {
		return propertyMap.get(name);
	}

	public Object getPropertyValue(String name) {
		return propertyMap.get(name).getValue();
	}

	public List<FeatureProperty> getProperties() {
		return propertyList;
	}

	public FeatureType getFeatureType() {
		return dd;
	}

	public String getId() {
		return urn;
	}
	
	
	public String getName(){
		// Don't know of a 'name' field in records
		return null;
	}

	/**
	 * Unions the envelopes of every in-world geometry value; with none the result stays null, and
	 * because null also means not yet computed, that case is recomputed on each call.
	 */
	public Envelope getEnvelope(){
		if(cachedEnvelope == null){
			Envelope box = null;
			for (FeatureProperty prop : getProperties()) {
				Object value = prop.getValue();
				if (value instanceof FeatureGeometry) {
					FeatureGeometry geom = (FeatureGeometry) value;
					if (geom.inGeographicWorld()) {
						if (box == null) {
							box = geom.getEnvelope();
						} else {
							box = box.union(geom.getEnvelope());
						}
					}
				}
			}
			cachedEnvelope = box;
		}
		return cachedEnvelope;
	}
	
	public String getCoordinateSystemName(){
		if(cachedCoordinateSystem == null){
			// The first in-world geometry in property order decides the name; later ones are not
			// checked.
			for (FeatureProperty prop : getProperties()) {
				Object value = prop.getValue();
				if (value instanceof FeatureGeometry) {
					FeatureGeometry geom = (FeatureGeometry) value;
					if (geom.inGeographicWorld()) {
						cachedCoordinateSystem = geom.getCoordinateSystemName();
						break;
					}
				}
			}
		}
		return cachedCoordinateSystem;
	}

}
