/*
 * Holds the named results returned for one service call, keyed by string, and converts to and from
 * a NamedStructure with the keys serviceName and data. Only code in the same package can create an
 * empty response and add entries. Other code reads values through getData or by walking
 * dataKeyIterator.
 */
package com.talromex.serf.acpt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceCallResponse implements MagikSerialisable {

    private static final long serialVersionUID = 2136690783544195483L;
    private String serviceName;
    private Map<String, Object> data;


    /**
     * Package-private, so responses with data are assembled only inside this package.
     */
    ServiceCallResponse(String serviceName){
        this.serviceName = serviceName;
        data = new HashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public ServiceCallResponse(NamedStructure ns){
        Map<String, Object> theData = (Map<String,Object>)ns.getData();
        serviceName  = (String)theData.get("serviceName");
        data = (Map)theData.get("data");
    }

    void addData(String key, Object value){
        data.put(key, value);
    }

    public Object getData(String key){
        return data.get(key);
    }

    public String getServiceName(){
        return serviceName;
    }

    @Override
    public String toString() {
       // Prints the default object identity, the service name in brackets, then the map's entries
       // on a new line.
       return super.toString() + "(" + serviceName + ")\n" + data.toString();
    }

    public Iterator<String> dataKeyIterator(){
        return data.keySet().iterator();
    }

    public NamedStructure toMagik() throws SerfException {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("serviceName", serviceName);
        values.put("data", data);
        return new NamedStructure(ServiceCallResponse.class, values);
    }
}
