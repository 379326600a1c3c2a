package com.talromex.gss.connector;

import com.talromex.gss.connector.metarequest.GSSMetaRequest;
import com.talromex.gss.connector.metarequest.GSSMetaResponse;
import com.talromex.gss.connector.metarequest.UnknownMetaRequestException;
import com.talromex.serf.acpt.ServiceRequest;

import javax.resource.cci.ConnectionFactory;

/**
 * Connection factory that represents a connector that is used for application server access to the GIS server. Its main
 * function is to provide application connections through application server.
 */
public interface GISConnectionFactory extends ConnectionFactory {

	EISRequestHeader executeRequest(String host, ServiceRequest request, String group);

	/**
	 * Poll isComplete on the returned header before reading its response or error.
	 */
	EISAsyncRequestHeader executeAsyncRequest(String host, ServiceRequest request, String group);

	/**
	 * Meta requests report failure by throwing these exceptions, not by setting an error on a
	 * header.
	 */
	GSSMetaResponse executeMetaRequest(GSSMetaRequest metaRequest) throws EISRequestNotFoundException, UnknownMetaRequestException;

}
