package com.talromex.gss.error;

/**
 * An Error occurred during a Geospatial Server process.
 * <p/>
 * Each Error consists has a Code ID number and a reference to its resource
 * bundle.
 * <p/>
 * This interface provides each Error with methods to return the error code, message and set the resource bundle.
 */
public interface GSSConnectorError
{
	/**
	 * Tests this Error, against another GSSConnectorError for equality
	 * @param object to use for equality 
	 * @return true if equal; false otherwise
	 */
	public boolean equals(Object object);
	
	/**
	 * Returns a hash code to use for this object
	 * @return an hash code value 
	 */
	public int hashCode();
	
	/**
	 * Returns the Error code for this error
	 * @return the error code for this error.
	 */
	public int getCode();
	
	/**
	 * Sets the Resource Bundle.
	 * @param bundle
	 */
	public void setBundle(String bundle);
	
	/**
	 * Returns a string describing this error.
	 * @return String describing this error or null if it's not configured.
	 */
	public String toErrorString();
}
