package com.talromex.gss.connector.mbeans;

import com.talromex.gss.appserver.GSSAppServer;
import com.talromex.gss.appserver.jboss.JBossMBeanLocator;
import com.talromex.gss.util.GSSGlobalPropertiesImpl;
import com.talromex.gss.util.GlobalProperties;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * This class deals with the identification of the MBean server
 * in use and provides common MBean handling methods.
 */
public final class GSSMBeans {

    private static Logger log = Logger.getLogger(GSSMBeans.class);
    /**
     * Must stay declared above the singleton field. Static fields initialise in textual order, and
     * the constructor logs through log and res.
     */
    private static ResourceBundle res = ResourceBundle
            .getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");

    // This is a singleton class
    private static GSSMBeans instance = new GSSMBeans();
    // connection to MBeanServer
    private MBeanServerConnection mbs;
    // MBean Locator
    private MBeanLocator mbl;
    /**
     * Instance initialisers run before the constructor body, which reads both fields.
     */
    private GlobalProperties globalProperties = GSSGlobalPropertiesImpl.getInstance();
    private GSSAppServer gssAppServer = GSSAppServer.getInstance();


    private GSSMBeans(){
        // In OFFLINE mode mbs and mbl stay null. Helpers that use them then throw
        // NullPointerException, and checkLocalMBeanServer returns false.
        if (gssAppServer.type() != GSSAppServer.Type.OFFLINE) {
            String cName = globalProperties.getProperty("connector",
                    "mbeans.locator");
            log.info(MessageFormat.format(res.getString("GSSMBeans_010"),
                    cName));
            // A missing or blank property selects the JBoss locator.
            if (cName == null || cName.trim().equals("")) {
                // we have no config for mbean locator, assume default is used (JBoss)
                mbl = new JBossMBeanLocator();
            } else {
                try {
                    Class<?> c = Class.forName(cName);
                    // The class needs a public no-argument constructor and must implement
                    // MBeanLocator. Otherwise the cast or instantiation fails into the catch
                    // below.
                    mbl = (MBeanLocator) c.newInstance();
                } catch (Exception e) {
                    // Logged, not rethrown; the default (JBoss) locator is used instead.
                    log.error(MessageFormat.format(res.getString("GSSMBeans_005"), cName), e);
                    mbl = new JBossMBeanLocator();
                }
            }

            // The result may be an in-process MBeanServer or a remote connection; only the former
            // can register beans. initProperties runs only after this call.
            mbs = mbl.getMBeanServer();

            // Get any properties from the MBeanLocator
            mbl.initProperties();

            // Write the MBean server information to the log.
            Object id = null;
            Object sv = null;
            Object iv = null;
            Object iven = null;
            // All four reads share one try, so the first failure leaves it and the later values
            // null, and they are logged as null.
            try {
                // Look for the MBeanServerDelegate
                ObjectName on = new ObjectName("JMImplementation:type=MBeanServerDelegate");
                id = mbs.getAttribute(on, "MBeanServerId");
                sv = mbs.getAttribute(on, "SpecificationVersion");
                iv = mbs.getAttribute(on, "ImplementationVersion");
                iven = mbs.getAttribute(on, "ImplementationVendor");
            } catch (Exception e) {
                // ignore
            }
            // The vendor goes before the implementation version to match placeholders {0} to {3}
            // of GSSMBeans_004.
            log.info(MessageFormat.format(res.getString("GSSMBeans_004"), id,
                    sv, iven, iv));
        }
    }


    /**
     * Method to determine if we are running in the same runtime as the
     * agent or not.
     *
     * @return true if we have a local MBeanServer.
     */
    public static boolean checkLocalMBeanServer() {
        // True only for an in-process MBeanServer. A remote connection gives false.
        return (instance.mbs != null && instance.mbs instanceof MBeanServer);
    }


    /**
     * @param name The name of the mbean to remove.
     * Method to get an MBean and deregister it.
     */
    public static void deregisterMBean(String name) {
        try {
            // The name is widened with ",*". For example, "GSS:BeanType=EIS Host" also removes
            // "GSS:BeanType=EIS Host,Name=h1".
            Set<?> beans = getMBeanNameSet(name, instance.mbs);
            for (Object b : beans) {
                instance.mbs.unregisterMBean((ObjectName)b);
            }
        } catch (Exception e) {
            // Only the name is logged, not the exception.
            log.error(MessageFormat.format(res.getString("GSSMBeans_002"), name));
        }
    }

    /**
     * Method to invoke operations on the mbean server.
     *
     * @param obName The Name of the MBean.
     * @param methodName the method to invoke.
     * @param params the parameters to pass to the method,
     * @param signature the signatures of the parameter objects.
     * @return The object result of the invoked operation
     * @throws Exception
     */
    public static Object invokeMBeanMethod(String obName, String methodName,
            Object[] params, String[] signature) throws Exception {
        try {
            // Throws NoSuchElementException when nothing matches. When several match, which one is
            // used is not defined by the Set.
            ObjectName jmxname = getMBeanName(obName, instance.mbs);
            return instance.mbs.invoke(jmxname, methodName, params, signature);
        } catch (Exception e) {
            // Logged only at debug; the caller gets the same exception.
            log.debug(e);
            throw e;
        }
    }

    /**
     * Method to invoke operations on the mbean server.
     *
     * @param obName The Name of the MBean.
     * @param methodName the method to invoke.
     * @param params the parameters to pass to the method,
     * @param signature the signatures of the parameter objects.
     * @param mbsc MBeanServerConnection to use
     * @return The object result of the invoked operation
     * @throws Exception
     */
    public static Object invokeMBeanMethod(String obName, String methodName,
            Object[] params, String[] signature, MBeanServerConnection mbsc) throws Exception {
        try {
            // Uses the caller's connection, not the singleton's.
            ObjectName jmxname = getMBeanName(obName, mbsc);
            return mbsc.invoke(jmxname, methodName, params, signature);
        } catch (Exception e) {
            log.debug(e);
            throw e;
        }
    }

    /**
     * Method get a MBean attribute for the mbean server.
     *
     * @param obName The Name of the MBean.
     * @param attrName the attribute name to retrieve.
     * @return Object value of the attribute
     * @throws Exception
     */
    public static Object getMBeanAttribute(String obName,
            String attrName) throws Exception {
        try {
            ObjectName jmxName = getMBeanName(obName, instance.mbs);
            return instance.mbs.getAttribute(jmxName, attrName);
        } catch (Exception e) {
            log.debug(e);
            throw e;
        }
    }

    /**
     * Method get a MBean attribute for the mbean server.
     *
     * @param obName The Name of the MBean.
     * @param attrName the attribute name to retrieve.
     * @param mbsc MBeanServerConnection to use
     * @return Object value of the attribute
     * @throws Exception
     */
    public static Object getMBeanAttribute(String obName,
    		String attrName, MBeanServerConnection mbsc) throws Exception {
    	try {
    		ObjectName jmxName = getMBeanName(obName, mbsc);
    		return mbsc.getAttribute(jmxName, attrName);
    	} catch (Exception e) {
    		log.debug(e);
    		throw e;
    	}
    }

    /**
     * Method to set an Attribute on the mbean server
     *
     * @param obName The Name of the MBean.
     * @param attrName The Name of the attribute to set.
     * @param value The Object vlaue to set.
     * @throws Exception
     */
    public static void setMBeanAttribute(String obName,
            String attrName, Object value) throws Exception {
	// Unlike the getters, failures here are not logged before propagating.
	ObjectName jmxName = getMBeanName(obName, instance.mbs);
	Attribute att = new Attribute(attrName, value);
	instance.mbs.setAttribute(jmxName, att);
    }

    /**
     * Register an MBean of the same name and type as the specified object.
     *
     * This will overwrite any present MBean with the same details.
     *
     * @param name The Name of the MBean to be register.
     * @param ob The object to register as the MBean.
     */
	public static void registerMBean(String name, Object ob) {
    	
    	// Registration needs the MBeanServer interface; a remote connection only logs an error.
    	if (instance.mbs instanceof MBeanServer) {
    		try {

    			// remove the existing Bean
    			deregisterMBean(name);

    			// The exact name is registered, not the pattern.
    			ObjectName jmxname = new ObjectName(name);
    			((MBeanServer)instance.mbs).registerMBean(ob, jmxname);

    			log.info(MessageFormat.format(res.getString("GSSMBeans_006"), jmxname));
    		} catch (Exception e) {
    			log.error(MessageFormat.format(res.getString("GSSMBeans_003"), name), e);
    		}
    	} else {
    		// we can't do it, so log an error
    		log.error(MessageFormat.format(res.getString("GSSMBeans_003"), name));

    	}
    }

    /**
     * This method executes a query to find the MBean for the
     * specified name.
     *
     * This method will only return one MBean if multiple MBeans are
     * returned for the specified name a warning will be logged but
     * the first one will be returned.
     *
     * @param name The name of the MBean to return
     * @param mbsc MBeanServerConnection to use
     * @return an ObjectName containing MBean; fails with an exception if no
     * MBeans are returned for the specified name.
     */
    private static ObjectName getMBeanName(String name, MBeanServerConnection mbsc){
        Set<?> beans = getMBeanNameSet(name, mbsc);
        // An empty set, including one left by a failed query, makes next() throw
        // NoSuchElementException.
        return (ObjectName)beans.iterator().next();
    }


    private static Set<?> getMBeanNameSet(String name, MBeanServerConnection mbsc){
        // Returned unchanged when the query throws, so callers see no matches instead of an
        // exception.
        Set beans = new HashSet();
        try {
            // The name must already hold at least one key property. "GSS:BeanType=Monitor" becomes
            // the pattern "GSS:BeanType=Monitor,*".
            beans = mbsc.queryNames(new ObjectName(name+",*"), null);
            // Only a warning; callers take the first element.
            if (beans.size() > 1) {
                log.warn(MessageFormat.format(res.getString("GSSMBeans_008"),
                        beans.size(), name));
            }
        } catch (Exception e) {
            log.error(MessageFormat.format(res.getString("GSSMBeans_007"), name), e);
        }
        return beans;
    }

    /**
     * Obtain a reference to the resource adapters mbean server.
     * @return The reference to the MBeanServerConnection, null if not obtained.
     */
    public static MBeanServerConnection getMBeanServerConnection()
    {
        return instance.mbs;
    }

    /**
     * Finds the MBeanServerConnection for the current vm scope.
     * @param hostname The name of the computer to find the mbean server on (i.e. '192.168.1.0' or 'computer')
     * @param port The port the mbean server is running on.
     * @return The reference to the MBeanServerConnection, null if not obtainable.
     */
    public static MBeanServerConnection lookupMBeanServerConnection(String hostname, Integer port)
    {
    	return instance.mbl.lookupMBeanServerConnection(hostname, port);
    }

    /**
     * Method that returns the initialised MBeanLocator instance
     * to retrieve and set MBeanServerConnections.
     *
     * @return the MBeanLocator configured for the application server.
     */
    public static MBeanLocator getMBeanLocator() {
        return instance.mbl;
    }
    
    
    /**
     * Method to determine if an MBean supports the specified methods.
     * 
     * @param name The name of the MBean to check
     * @param method The name of the method you wish to check exists
     * @return true if the method exists on the bean specified.
     */
    public static boolean doesMBeanSupportMethod(String name,
            String method) {

        // Stays false on any failure, including no matching bean.
        boolean supported = false;
        try {
            ObjectName jmxname = getMBeanName(name, instance.mbs);

            MBeanInfo mbi = instance.mbs.getMBeanInfo(jmxname);
            MBeanOperationInfo[] opInfo = mbi.getOperations();

            for (int i = 0; i < opInfo.length; i++) {
                // Matches operations by name only, so overloads are not told apart. Getters
                // exposed as attributes are not listed as operations.
                if (opInfo[i].getName().equals(method)) {
                    supported = true;
                    break;
                }
            }

        } catch (Exception e) {
            // ERROR
            log.error(e);
        }

        return supported;
    }
}
