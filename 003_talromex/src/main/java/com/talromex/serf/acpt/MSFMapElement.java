/*
 * Describes a node in a tree of map elements, with names, a key, a type and a visibility that
 * starts at its default and can be changed. The NamedStructure constructor links each child back
 * to this element as its parent. The other constructors set neither children, parent nor full
 * name. hasChanged compares the current visibility with the default, and attributes packs the
 * fields into a map for export.
 */
package com.talromex.serf.acpt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a map element: its names, key, type, parent, children
 * and default and current visibility.
 * 
 */
public class MSFMapElement implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String externalName;
	private String fullName;
	private String type;
	private Integer key;
	private MSFMapElement parent;
	private MSFMapElement[] children;
	/**
	 * Fixed at construction. The current visibility starts equal to it, and only setVisibility
	 * changes the current one.
	 */
	private MapElementVisibility defaultVisibility;
	private MapElementVisibility currentVisibility;	
	
	public MSFMapElement(String mapElementName, String mapElementExternalName, 
			Integer mapElementKey, String mapElementType, 
			MapElementVisibility mapElementDefaultVisibility){
		this.name = mapElementName;		
		this.externalName = mapElementExternalName;
		this.key = mapElementKey;
		this.type = mapElementType;
		defaultVisibility = mapElementDefaultVisibility;
		currentVisibility = mapElementDefaultVisibility;		
	}	

	// The external name is taken to be the same as the name.
	public MSFMapElement(String mapElementName, 
			Integer mapElementKey, String mapElementType, 
			MapElementVisibility mapElementDefaultVisibility){
		this(mapElementName, mapElementName, mapElementKey, 
				mapElementType, mapElementDefaultVisibility);
	}

	public MSFMapElement(NamedStructure ns) {
		Map theData = ns.getData();
		this.name = (String) theData.get("name");
		this.externalName = (String) theData.get("external_name");
		this.fullName = (String) theData.get("full_name");
		this.key = (Integer) theData.get("key");
		this.type = (String) theData.get("type");
		// The children entry must already hold MSFMapElement objects; each one is cast, not
		// converted, and gets its parent set here.
		Object[] cl = (Object[])theData.get("children");
		children = new MSFMapElement[cl.length];
		for(int i = 0; i < cl.length; i++ ){
			MSFMapElement aChild = (MSFMapElement)cl[i];
			aChild.parent = this;
			children[i] = aChild;
		}
		// The string must be a name that MapElementVisibility.valueOf accepts. The same value
		// becomes both the default and the current visibility, so a freshly read element never
		// reports hasChanged.
		MapElementVisibility vis = MapElementVisibility.valueOf((String) theData.get("visibility"));
		this.currentVisibility = vis;
		this.defaultVisibility = vis;
	}
	
	public String getName(){
		return name;
	}

	public String getFullName(){
		return fullName;
	}

	public String getExternalName(){
		return externalName;
	}

	public Integer getKey(){
		return key;
	}

	public String getType(){
		return type;
	}

	public MSFMapElement getParent(){
		return parent;
	}

	public MapElementVisibility getCurrentVisibility(){
		return this.currentVisibility;
	}
	
	public MapElementVisibility getDefaultVisibility(){
		return this.defaultVisibility;
	}

	public MSFMapElement[] getChildren(){
		return children;
	}

	/**
	 * Compares references, so the element counts as changed only while the current and default
	 * visibilities are different objects. Setting the default back clears the change.
	 */
	public boolean hasChanged(){
		return (this.currentVisibility != this.defaultVisibility);
	}

	public void setVisibility(MapElementVisibility newVisibility){
		currentVisibility = newVisibility;
	}

	/**
	 * The visibilities are stored under "default_vis" and "current_vis", not under the
	 * "visibility" key that the NamedStructure constructor reads. children is put in as the array
	 * itself.
	 */
	public Map attributes(){
		HashMap values = new HashMap();
		values.put("name", this.name);
		values.put("external_name", this.externalName);
		values.put("full_name", this.fullName);
		values.put("key", this.key);
		values.put("type", this.type);
		values.put("default_vis", this.defaultVisibility);
		values.put("current_vis", this.currentVisibility);
		values.put("children", this.children);
		return values;
	}
}
