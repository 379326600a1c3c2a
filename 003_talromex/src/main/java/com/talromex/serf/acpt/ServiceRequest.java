/*
 * Carries a request to the Magik side: a request type (one of the service, start_session or
 * end_session constants), an optional session id, free-form request data, an opaque state map, and
 * an ordered list of ServiceCall objects. toMagik packs these five values under fixed keys, and
 * the NamedStructure constructor reads the same keys back, so both must change together. The
 * custom DB setting exists only on the Java object and is never written to the structure.
 */
package com.talromex.serf.acpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceRequest implements MagikSerialisable {

    public final static String SERVICE = "service";
    public final static String START_SESSION = "start_session";
    public final static String END_SESSION = "end_session";
    private static final long serialVersionUID = 6399143614519049503L;
    /**
     * Null when no session was given; it is set only by the Long constructor or from the
     * structure.
     */
    private Long sessionId;
    private String requestType;
    private Map requestData;
    /**
     * Starts as an empty map, so toMagik sends a map even if setState is never called.
     */
    private Map state = new HashMap();
    private List serviceCalls;
    private String customDB = null;
    
    public ServiceRequest(String requestType){
        this.requestType = requestType;
        requestData = new HashMap();
        serviceCalls = new ArrayList();
    }

    public ServiceRequest(){
        this(SERVICE);
    }

    /**
     * Runs the no-argument constructor first, so the type is service and both collections exist
     * before the id is stored.
     */
    public ServiceRequest(Long sessionId){
        this(); //calls other constructor
        this.sessionId = sessionId;
    }

    @SuppressWarnings("unchecked")
    public ServiceRequest(NamedStructure ns){
        Map data = ns.getData();
        requestType = (String)data.get("requestType");
        requestData = (Map)data.get("requestData");
        state = (Map)data.get("state");
        // Sent as a Long, the id comes back as another kind of Number (BigInteger, Integer).
        Number session = (Number)data.get("sessionId");
        sessionId = session == null ? null : session.longValue();
        // The custom DB is not in the structure, so it stays null after this constructor.
        serviceCalls = MagikConnector.toList(data.get("serviceCalls"));
    }

    public String getRequestType(){
        return requestType;
    }

    /**
     * Accepts any object but casts it to Map, so an argument that is not a map throws
     * ClassCastException.
     */
    public void setState(Object state){
        this.state = (Map)state;
    }

    public void setCustomDB(String customDB) {
        this.customDB = customDB;
    }

    public String getCustomDB() {
        return customDB;
    }

    public void addServiceCall(ServiceCall call){
        serviceCalls.add(call);
    }

    /**
     * Iterates the live list in insertion order; adding a call while iterating makes the iterator
     * throw ConcurrentModificationException.
     */
    public Iterator seviceCallIterator(){
        return serviceCalls.iterator();
    }

    public void setRequestData(String key, Object data){
        requestData.put(key, data);
    }

    public Object getRequestData(String key){
        return requestData.get(key);
    }

    public Object removeRequestData(String key){
        return requestData.remove(key);
    }

    public Long getSessionId(){
        return sessionId;
    }

    public NamedStructure toMagik() throws SerfException{
        Map values = new HashMap();
        values.put("sessionId", sessionId);
        values.put("requestType", requestType);
        values.put("requestData", requestData);
        values.put("serviceCalls", serviceCalls);
        values.put("state", state);
        return new NamedStructure(ServiceRequest.class, values);
    }
}
