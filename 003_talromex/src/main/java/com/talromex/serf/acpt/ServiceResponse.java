/*
 * Read-only view of the Magik reply to a ServiceRequest, holding header values, an opaque state
 * object and one ServiceCallResponse per call. It is built only from a NamedStructure, and toMagik
 * writes back the same three keys. Callers either iterate the call responses, since the class is
 * Iterable, or look one up by service name.
 */
package com.talromex.serf.acpt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class ServiceResponse implements MagikSerialisable, Iterable<ServiceCallResponse> {

    private static Logger log = Logger.getLogger(ServiceResponse.class);

	/**
	 * Supplies the localised text for the error logged when a response entry is missing.
	 */
	private static ResourceBundle res = ResourceBundle
			.getBundle("com.talromex.serf.acpt.resources.MagikConnectorBundle");
    private static final long serialVersionUID = 3209685083282750638L;
    private Map<String, Object> header;
    private Object state;
    private List<ServiceCallResponse> callResponses;

    @SuppressWarnings("unchecked")
    public ServiceResponse(NamedStructure ns){
        Map<String, Object> data = (Map<String,Object>)ns.getData();
        header = (Map)data.get("header");
        callResponses = MagikConnector.toList(data.get("callResponses"));
        state = data.get("state");
    }

    public Object getState(){
        return state;
    }

    public Iterator<ServiceCallResponse> callResponseIterator(){
        return callResponses.iterator();
    }

    public Object headerData(String key){
        return header.get(key);
    }

    public Iterator<String> headerKeyIterator(){
        return header.keySet().iterator();
    }

    public NamedStructure toMagik() throws SerfException{
        Map values = new HashMap();
        values.put("header", header);
        values.put("callResponses", callResponses);
        values.put("state", state);
        return new NamedStructure(ServiceResponse.class, values);
    }
    
    /**
     * Scans the list in order and returns the first response whose service name matches, or null
     * when none does. Null entries are logged and skipped. Example: for entries A, null, B,
     * looking up B logs one error and returns B, while looking up A returns at once without
     * logging.
     */
    public ServiceCallResponse getServiceCallResponse(String serviceName) {
    	for (ServiceCallResponse scr : callResponses) {
    		if (scr == null) {
    			log.error(res.getString("NoResponseReceived"));
    		} else if (scr.getServiceName().equals(serviceName)) {
				return scr;
			}
		}
    	return null;
    }

	@Override
	public Iterator<ServiceCallResponse> iterator() {
		return callResponseIterator();
	}
}
