package com.talromex.gss.error;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * An Error occurred during a Geospatial Server process.
 * <p/>
 * Each Error consists has a Code ID number and a reference to its resource
 * bundle.
 * <p/>
 */
public class GSSConnectorErrorImpl implements Serializable, GSSConnectorError
{
	/** Serial ID */
	private static final long serialVersionUID = 8194942379232080037L;
	/** Unknown error with code of 1*/
	public static final GSSConnectorError UNKNOWN_ERROR = new GSSConnectorErrorImpl(1);

	private String bundle = "com.talromex.gss.connector.resources.ResourceAdapterBundle";
	private int code;
	/**
	 * Message keys use the runtime class name, so each subclass looks up its own entries.
	 */
	private String module = getClass().getName();
	private transient ResourceBundle res;
	
	/**
	 * Creates new Error.
	 * <p/>
	 * Default ResourceBundle name is:
	 * com.talromex.gss.connector.resources.ResourceAdapterBundle
	 * <p/>
	 * Note: to get the string representation you need to call the toErrorString() method
	 * 
	 * @param errorCode
	 */
	protected GSSConnectorErrorImpl(int errorCode)
	{
		code = errorCode;
	}
	
	public boolean equals(Object object){
		
		// Equal only for the exact same runtime class and code, which keeps this consistent with
		// hashCode returning the code.
		if (object != null && object.getClass().equals(this.getClass()) && ((GSSConnectorError)object).getCode() == code ){
			return true;
		}
		return false;
	}
	
	public int hashCode(){
		return code;
	}
	
	public int getCode()
	{
		return this.code;
	}
	
	
	/**
	 * Sets the Resource Bundle.
	 * @param bundlename
	 */
	public void setBundle(String bundlename)
	{
		bundle = bundlename;
	}
	
	public final String toErrorString()
	{
		// The bundle is loaded on the first call and cached, so setBundle only has an effect
		// before then.
		if(res == null) {
			res = ResourceBundle.getBundle(bundle);
		}
		if (res == null) {
			return null;
		}
		// For code 1 in this class the key is
		// "com.talromex.gss.error.GSSConnectorErrorImpl_1"; a missing key throws
		// MissingResourceException.
		return res.getString(module + "_" + code);
	}
	
	
}
