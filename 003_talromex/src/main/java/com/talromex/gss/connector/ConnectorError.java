package com.talromex.gss.connector;

import com.talromex.gss.error.GSSConnectorErrorImpl;

/**
 * Represents an error in the resource adapter
 */
public final class ConnectorError extends GSSConnectorErrorImpl {

	/**
	 * Instances exist only as the constants below, with codes 1 to 4, because the constructor is
	 * private. UNKNOWN_CONNECTOR_ERROR is a bare int code 0 with no matching instance.
	 */
	private static final long serialVersionUID = 3446556601826577683L;

	/**
	 * Constant describing an unknown error has occurred in the resource adapter
	 */
	public final static int UNKNOWN_CONNECTOR_ERROR = 0;

	/**
	 * Error indicating that the GIS server request has timed out
	 */
	public final static ConnectorError REQUEST_TIMEOUT_ERROR = new ConnectorError(1);

	/**
	 * Error indicating that there was a problem communicating with the GIS Server
	 */
	public final static ConnectorError REQUEST_FAILED_IN_EIS = new ConnectorError(2);

	/**
	 * Error indicating that the connector command request has been cancelled
	 */
	public final static ConnectorError REQUEST_CANCELLED = new ConnectorError(3);
	
	/**
	 * Error indicating that all connections have been taken
	 */
	public final static ConnectorError REQUEST_CONCURRENCY_ERROR = new ConnectorError(4);
	
	/**
	 * The private constructor to enable the creation of ConnectorError enums.
	 * 
	 * @param errorCode
	 *            - error code number.
	 */
	private ConnectorError(int errorCode) {
		super(errorCode);
		// Every ConnectorError uses the resource adapter bundle, the same one that AlertMgr and
		// AlertsParser read.
		setBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
	}
}
