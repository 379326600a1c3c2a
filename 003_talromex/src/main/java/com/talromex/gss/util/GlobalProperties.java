package com.talromex.gss.util;

import java.util.Map;

/**
 * @see com.talromex.gss.util.GSSGlobalPropertiesImpl
 *
 */
public interface GlobalProperties {
	
	/**
	 * Store this property in an arbitrary bucket for retrieval later. 
	 * 
	 * @param propertySetName
	 *            The name to categorize the property to make it easier to
	 *            retrieve later.
	 * @param propertyName
	 *            The property name or key
	 * @param value
	 *            The property value
	 */
	public void setProperty(String propertySetName, String propertyName,
			String value);

	/**
	 * Used to return a single property from an arbitrary bucket 
	 * 
	 * @param propertySetName
	 *            The name of the category containing settings
	 * @param propertyName
	 *            The property name or key
	 * @return the property value or null if not found
	 */
	public String getProperty(String propertySetName, String propertyName);

	/**
	 * Returns a single property or the defaultValue if not found
	 * 
	 * @param propertySetName
	 *            The category containing settings
	 * @param propertyName
	 *            The property name or key
	 * @param defaultValue
	 *            Value to return if the property isn't found
	 * @return property value with fallback to defaultValue if not found; or null
	 *         if not found and no defaultValue given
	 */
	public String getProperty(String propertySetName, String propertyName,
			String defaultValue);

	/**
	 * Return all properties for the specified propertySetName. NOTE: No special character transformations being done - not even trim()
	 * 
	 * @param propertySetName
	 *            The category name to return
	 * @return a Map of properties - will be empty if no properties found
	 */
	public Map<String, String> getPropertySet(String propertySetName);

	/**
	 * Return sub set of properties for the specified propertySetName. NOTE: No special character transformations being done - not even trim()
	 * 
	 * @param propertySetName
	 *            The category name to return
	 * @param prefix of the sub set of properties
	 * @return a Map of properties - will be empty if no properties found
	 */
	public Map<String, String> getPropertySubSet(String propertySetName, String prefix);

	/**
	 * Checks if property set exists in the propertyMap.
	 * 
	 * @param propertySetName
	 *            name of the property set.
	 * @return Boolean true if the set exists, false otherwise.
	 */
	public Boolean propertySetExists(String propertySetName);

	/**
	 * Initialize a specific properties group. The name is used to retrieve the
	 * properties later and is also part of the external file name
	 * 
	 * @param propertySetName
	 *            The name for this property set
	 * @param defaultProperties
	 *            A resource file name which will be loaded to initialize the
	 *            default set of properties for this set
	 */
	public void initPropertySet(String propertySetName,
			String defaultProperties);

	/**
	 * Check if a given property exists in the set
	 * 
	 * @param propertySetName
	 *            The name of the property set
	 * @param propertyName
	 *            The name of the property
	 * @return true if exists; false if not
	 */
	public Boolean propertyExists(String propertySetName, String propertyName);

	/**
	 * Persist all the properties for all of the property sets to
	 * files named gss-&lt;name&gt;.properties
	 */
	public void persistProperties();

	/**
	 * Returns a string containing all of the properties for all of the property
	 * sets.
	 *
	 * @return A string containing all of the properties in the property sets
	 */
	public String printAllProperties();

	/**
	 * Returns a property without application server or variable resolution.
	 * 
	 * @param propertySetName
	 * @param propertyName
	 * @return the trimmed property value or null if not found
	 */
	public String getBasicProperty(String propertySetName, String propertyName);

	/**
	 * Get log path for GSS
	 * 
	 * @return String path
	 * @throws Exception 
	 */
	public String getGSSLogPath() throws Exception;
}
