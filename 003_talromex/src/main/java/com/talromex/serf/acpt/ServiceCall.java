/*
 * Describes one named service invocation with its named parameters, and converts to and from a
 * NamedStructure that holds the keys serviceName and parameters. A call is built with a name,
 * filled through addParameter, and then packed by toMagik; the NamedStructure constructor reads
 * the same two keys back, so the two key sets must change together.
 */
package com.talromex.serf.acpt;

import java.util.HashMap;
import java.util.Map;

public class ServiceCall implements MagikSerialisable {

    private static final long serialVersionUID = -7869134916570966712L;
    private String serviceName;
    //parameter name -> parameter value
    private Map parameters;

    public ServiceCall(String serviceName, Map params){
        this.serviceName = serviceName;
        // Copies the caller's map, so later changes to params do not alter this call.
        parameters = new HashMap(params);
    }

    public ServiceCall(String serviceName){
        this.serviceName = serviceName;
        parameters = new HashMap();
    }

    public ServiceCall(NamedStructure ns){
        Map data = ns.getData();
        serviceName = (String)data.get("serviceName");
        parameters = (Map)data.get("parameters");
    }

    public String getServiceName(){
        return serviceName;
    }

    public void addParameter(String name, Object value){
        parameters.put(name, value);
    }

    /**
     * Boxes primitives so they fit the Object-valued map; reusing a name replaces the earlier
     * value.
     */
    public void addParameter(String name, int value){
        addParameter(name, new Integer(value));
    }

    public void addParameter(String name, double value){
        addParameter(name, new Double(value));
    }

    public NamedStructure toMagik() throws SerfException {
        Map values = new HashMap();
        values.put("serviceName", serviceName);
        values.put("parameters", parameters);
        return new NamedStructure(ServiceCall.class, values);
    }

    public Object getParameter(String name){
        return parameters.get(name);
    }
}
