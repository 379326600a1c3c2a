package com.talromex.gss.connector.monitor;

import com.talromex.gss.connector.alerts.AlertMgr;
import com.talromex.gss.connector.mbeans.GSSMBeans;
import com.talromex.gss.connector.mbeans.MonitorMBean;
import com.talromex.gss.util.ConfigFinder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The monitor is responsible for keeping track of various properties
 * of the GSS connector, as configured in gss-monitor.xml, and raising alerts when
 * supplied values cross the configured thresholds. It will be the responsibility of
 * the calling application to supply the Monitor with the current values.
 * 
 *
 */
public class Monitor extends StandardMBean implements MonitorMBean
{
	static Logger log = Logger.getLogger(AlertMgr.class);
	static ResourceBundle res;
	
	private static Monitor instance;
	Map<String,MonitorProperty> registeredProperties;
	private List<Threshold> thresholds;
	
	/**
	 * Config problems never throw from here. A missing, unparsable or wrongly rooted file leaves
	 * the monitor with no properties and no thresholds.
	 */
	Monitor() throws NotCompliantMBeanException
	{
		super(MonitorMBean.class);
		res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");		
		registeredProperties = new HashMap<String,MonitorProperty>();
		thresholds = new ArrayList<Threshold>();

		File f = null;
		try
		{			
			f = ConfigFinder.getConfigFile("gss-monitor.xml");
		}
		catch(IOException e)
		{
			log.info(res.getString("Monitor_002"));
			return;								
		}
		
		Document docConfig;
		try
		{			
            SAXBuilder sb = new SAXBuilder();
            docConfig = sb.build(f);		
		}
        catch(Exception ex)       
        {
        	log.error(res.getString("Monitor_003"));
        	return;	
        }
	
        if(!(docConfig.getRootElement().getName().equals("MONITOR")))
        {
        	log.error(res.getString("Monitor_004"));
        	return;
        }   
	
        // Properties must be loaded before thresholds, because each threshold is accepted only if
        // its property name is already registered.
        List lValues = docConfig.getRootElement().getChildren("MONITOR_VALUE");
        for(int i = 0; i < lValues.size(); i++)
        {
        	if(lValues.get(i) instanceof Element)
		    {
		    	Element eNewValue = (Element)lValues.get(i);
        		try
     			{
        			String name = eNewValue.getAttributeValue("NAME");
        			String type = eNewValue.getAttributeValue("JAVA_TYPE");
        			String desc = eNewValue.getAttributeValue("DESC");
        			desc = (desc == null) ? "" : desc;
        			// Entries without NAME or JAVA_TYPE are skipped without a log. A repeated NAME
        			// replaces the earlier property.
        			if((name != null) && (!name.equals("")) && (type != null) && (!type.equals("")))
        			{
        				MonitorProperty pNew = new MonitorProperty(name, type, desc);
        				registeredProperties.put(pNew.getName(), pNew);
        			}
     			}
				catch(Exception e)
				{
					// Some error occurred creating the property.
	        		log.error(res.getString("Monitor_008"));
	        		log.error(e);
				}    	
		    }
        }
        
        List l = docConfig.getRootElement().getChildren("THRESHOLD");
        for(int i = 0; i < l.size(); i++)
        {
        	if(l.get(i) instanceof Element)
		    {
		        Element eNewThreshold = (Element)l.get(i);
		         
     			try
     			{
	     			String propName = eNewThreshold.getAttributeValue("PROPERTY_NAME");
	     			// valueOf is case-sensitive and throws on a missing or unknown operator. That
	     			// lands in the catch below and stops all further loading.
	     			Operator op = Operator.valueOf(eNewThreshold.getAttributeValue("OPERATOR"));
	     			// log4j maps a missing or unrecognised level name to DEBUG.
	     			Level lev = Level.toLevel(eNewThreshold.getAttributeValue("ALERT_LEVEL"));
	     			
	     			// Check that the property name is registered
	     			if(registeredProperties.containsKey(propName))
	     			{
	     				MonitorProperty p = registeredProperties.get(propName);
	     				String value = eNewThreshold.getAttributeValue("VALUE");

		     			Threshold tnew = null;
	     				Object tValue = null;
	     				// String has no valueOf(String) method, so the reflective lookup would
	     				// fail for it. The raw text is used instead.
	     				if(p.getType().equals("java.lang.String"))
	     					tValue = value; // Some values do not need to be parsed.
	     				else
	     					tValue = createTypeInstance(p.getType(), value);
	     				
	     				if(tValue != null)
	     					tnew = new Threshold(propName, op, tValue, lev);
				        else
		        			log.error("UNHANDLED MONITOR TYPE WHILE ADDING THRESHOLD : " + p.getType());
	     					
	     				if(tnew != null)
	     					thresholds.add(tnew);
			        }
	     			else
	     			{
	     				// Cannot add the threshold - the property does not exist
	     				log.error(MessageFormat.format(res.getString("Monitor_001"), propName));
	     			}
     			}
				catch(Exception e)
				{
					// Some error occurred creating the threshold.
	        		log.error(res.getString("Monitor_005"), e);
					// Returning here means thresholds after a bad one are never added, while those
					// before it stay.
					return;
				}    	
		    }
        }    

	}
	
	/**
	 * Tries to create an instance of a type by using reflection to find a method called "valueOf" for it, and then invoking that
	 * with the given string. Return null if any of this fails.
	 * @param typeClass fully qualified name of the type to create
	 * @param objectString the string value to convert
	 * @return the created instance, or null on failure
	 */
	private Object createTypeInstance(String typeClass, String objectString)
	{
		try
		{
			// For example, type "java.lang.Integer" with text "100" calls Integer.valueOf("100")
			// and yields an Integer 100.
			Class c = Class.forName(typeClass);
			if(c != null)
			{
			 	Method m = c.getMethod("valueOf", new Class[] {String.class});
		    	if(m != null)
		    	{
		    		Object o = m.invoke(null, objectString);	
		    		if(o != null)
		    			return o;					
		    	}
			}
		}
		catch(Exception e) {}// Unable to create the object. continue to get error message and finish.
		
		log.error(MessageFormat.format(res.getString("Monitor_013"), objectString, typeClass));
		return null;		
	}
	
	/**
	 * If construction throws, instance stays null and the next call tries again.
	 */
	public static Monitor getInstance()
	{
		if(instance == null)
		{
			try
			{
				instance = new Monitor();
				GSSMBeans.registerMBean(JMX_STRING, instance);
			}
			catch(NotCompliantMBeanException nc)
			{
				log.error(res.getString("Monitor_006"));
			}
		}
		return instance;
	}
	
	/**
	 * Only thresholds whose property appears in values are checked. An exception on one threshold
	 * skips it and the loop continues.
	 */
	public void checkValues(String source, String serverName, Map<String,Object> values)
	{
		Iterator<Threshold> it = thresholds.iterator();
		while(it.hasNext())
		{
			try
			{
				Threshold t = it.next();
				if(values.containsKey(t.getPropertyName()))
				{
					// Compare the property value supplied with the threshold value.
					MonitorProperty p = registeredProperties.get(t.getPropertyName());
					if(p == null)
					{
						log.error(MessageFormat.format(res.getString("Monitor_001"), t.getPropertyName()));
						continue;
					}
					
					boolean raiseAlert = false;
					// The supplied value must have the same class as the threshold value, or the
					// compareTo lookup below fails and an alert is raised.
					Object valueActual = values.get(t.getPropertyName());
					Object valueThreshold = t.getValue();
					
					raiseAlert = compareMonitorValue(valueActual, t.getOperator(), valueThreshold);
					
					if(raiseAlert)
						raiseAlert(t.getLevel(), source, serverName, t.getPropertyName(), valueActual, t.getOperator(), valueThreshold);
				}
			}
			catch(Exception e)
			{
				// an error has occurred in processing the threshold - just ignore for now
			}
		}		
	}
	
	/**
	 * Use reflection to find a method that compares the two objects. Assumes that they are of the same type.
	 * @param value the actual value
	 * @param op the comparison operator
	 * @param compValue the threshold value
	 * @return true if an alert should be raised
	 */
	private boolean compareMonitorValue(Object value, Operator op, Object compValue)
	{
		// Check that both values are present, if not raise an alert.
		if((value != null) && (compValue != null))
		{
			try
			{
				// getMethod needs an exact parameter match. A Long value against an Integer
				// threshold finds no method and ends in an alert.
				Method m = value.getClass().getMethod("compareTo", new Class[] { compValue.getClass() } );			
				if(m != null)
				{
					try
					{
						Integer comp = (Integer)m.invoke(value, compValue);
						// For example, GREATER_THAN with threshold 100 and value 150 gives a
						// positive comparison, so the alert is raised. A value of 100 gives 0, so
						// no alert.
						if( ( (op.equals(Operator.EQUAL)) && (comp == 0) ) ||
								( (op.equals(Operator.GREATER_THAN)) && (comp > 0) ) ||
								( (op.equals(Operator.LESS_THAN)) && (comp < 0) ) ||
								( (op.equals(Operator.NOT_EQUAL)) && (comp != 0) ) )
							return true; // Raise the alert and return.
						else
							return false;
					}
					catch (InvocationTargetException e)
					{
						log.error(MessageFormat.format(res.getString("Monitor_011"), value.getClass().getName(), compValue.getClass().getName()));
						// Any failure to compare counts as an alert rather than being ignored.
						return true;
					}
					catch (IllegalAccessException e)
					{
						log.error(MessageFormat.format(res.getString("Monitor_011"), value.getClass().getName(), compValue.getClass().getName()));
						return true;
					}
				}
				else
				{
					// Cannot invoke compareTo
					return true;
				}				
			}
			catch(NoSuchMethodException nsm)
			{
				// Cannot invoke compareTo
				log.error(MessageFormat.format(res.getString("Monitor_011"), value.getClass().getName(), compValue.getClass().getName()));
				return true;
			}
		}
		else
		{
			// Invalid comparison - possibly something went wrong during initialisation
			log.error(MessageFormat.format(res.getString("Monitor_012"),
					value == null ? "null" : value.getClass().getName(),
					compValue == null ? "null" : compValue.getClass().getName()));
			// A missing value on either side also raises an alert.
			return true;
		}
	}
	
	public List<MonitorProperty> getAllRegisteredProperties()
	{
		// A copy, so callers cannot change the registered set through it.
		return new ArrayList<MonitorProperty>(registeredProperties.values());
	}
	
	void raiseAlert(Level level, String category, String serverName, String property, Object valueActual, Operator op, Object valueThreshold)
	{
		AlertMgr.getInstance().raiseAlert(level, category, MessageFormat.format(res.getString("Monitor_007"), serverName, property, valueActual , op.toString(), valueThreshold ) , null);
	}

	public List<Threshold> getThresholds()
	{
		// Returns the live list, not a copy.
		return thresholds;
	}
}
