/*
 * Describes one field from a name and a field-info map. On construction it replaces the info's
 * "type" entry, which is a type name or an MSFKleene value, with the matching Java Class from a
 * fixed table. The getters then read individual entries straight from that same map, and the join
 * and geometry subclasses reach it through getFieldInfo.
 */
package com.talromex.serf.acpt;

import com.talromex.ogc.feature.schema.FeaturePropertyType;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * An ACPT representation of a field: its name and field info, with the
 *
 * field type mapped to a Java class.
 *
 */

public class MSFFieldDescriptor implements FeaturePropertyType, Serializable{

	private static final long serialVersionUID = -8717718795962357031L;

	/**
	 * Maps type names to fully qualified class names. "scalar_join" and "complex_join" share
	 * MSFJoinField, and both "kleenean" and the MSFKleene class name map to MSFKleene.
	 */
	private static final Map<String, String> FIELDTYPEMAP = new HashMap<String, String>();

	private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.serf.acpt.resources.MagikConnectorBundle");
	static{
		FIELDTYPEMAP.put("string", "java.lang.String");
		FIELDTYPEMAP.put("integer", "java.lang.Integer");
		FIELDTYPEMAP.put("double", "java.lang.Double");
		FIELDTYPEMAP.put("date", "com.talromex.serf.acpt.MSFDate");
		FIELDTYPEMAP.put("datetime", "java.util.Calendar");
		FIELDTYPEMAP.put("boolean", "java.lang.Boolean");
		FIELDTYPEMAP.put("com.talromex.serf.acpt.MSFKleene", "com.talromex.serf.acpt.MSFKleene");
		FIELDTYPEMAP.put("kleenean", "com.talromex.serf.acpt.MSFKleene");
		FIELDTYPEMAP.put("geometry", "com.talromex.geospatial.geometry.FeatureGeometry");
		FIELDTYPEMAP.put("scalar_join", "com.talromex.serf.acpt.MSFJoinField");
		FIELDTYPEMAP.put("complex_join", "com.talromex.serf.acpt.MSFJoinField");
	}

	private String fieldName;
	private Map<String, Object> fieldInfo;

	public MSFFieldDescriptor(NamedStructure ns){
    this(ns.getData());
	}

	 public MSFFieldDescriptor(Map<String, ?> data) {

		this.fieldName = (String) data.get("field_name");
		// The info map is kept by reference, so convertFieldType below also rewrites "type" in the
		// caller's map. It must run before getType, which casts that entry to Class.
		this.fieldInfo = (Map) data.get("field_info");
		convertFieldType();
	}

	private void convertFieldType(){
		String fieldType;
		Object fType = fieldInfo.get("type");
		// An MSFKleene value in "type" is turned into its canonical class name, which is a key of
		// FIELDTYPEMAP, so it resolves to the MSFKleene class.
		if(fType instanceof MSFKleene){
			fieldType = fType.getClass().getCanonicalName();
		}else{
			fieldType = (String) fType;
		}
		try{
			if(FIELDTYPEMAP.keySet().contains(fieldType)){
				putType(Class.forName(FIELDTYPEMAP.get(fieldType)));
			}else{
				getLogger().warn(MessageFormat.format(res.getString("NoJavaTypeNameFound"), fieldType));
				putType(Class.forName("java.lang.Object"));
			}
		}catch(ClassNotFoundException ex){
			getLogger().warn(MessageFormat.format(res.getString("NoJavaTypeNameFound"), fieldType));
			try{
				putType(Class.forName("java.lang.Object"));
			}catch(ClassNotFoundException ex1){
				putType(null);
			}
		}
	}

	protected Map<String, Object> getFieldInfo(){
		return fieldInfo;
	}
	
	private void putType(Class javaType){
		fieldInfo.put("type", javaType);
	}

	public String getName() {
		return fieldName;
	}

	public String getExternalName() {
    	return (String) fieldInfo.get("external_name");
	}

	public String getPublicName(){
		return (String) fieldInfo.get("external_name");
	}

	public Class<?> getType() {
		return (Class) fieldInfo.get("type");
	}

	public String getUnitName() {
		return (String) fieldInfo.get("unit_name");
	}

	public Integer getLength() {
		return (Integer)fieldInfo.get("length");
	}

	/**
	 *
	 * @return index value, converted from 1 based to 0 based.
	 */
	int getIndex() {
		// For example, a stored index of 1 gives 0. The "index" entry must be present, because
		// unboxing a null Integer throws.
		return (Integer) fieldInfo.get("index") - 1;
	}

	private Logger getLogger(){
		return Logger.getLogger(this.getClass());
	}

	public boolean isMandatory(){
		return (Boolean)fieldInfo.get("mandatory");
	}
	
	/**
	 * Decided by the runtime class, so a descriptor built directly as MSFFieldDescriptor is never
	 * a join or geometry field.
	 */
	public boolean isJoin(){
		return this instanceof MSFJoinFieldDescriptor;
	}
	
	public boolean isGeometry(){
		return this instanceof MSFGeometryFieldDescriptor;
	}

}
