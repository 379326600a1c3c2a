/*
 * Keeps named property sets in propertyMap, one per name given to initPropertySet, filled first
 * from a classpath resource and then from the gss-<name>.properties file that ConfigFinder
 * locates, so that file's values win. getProperty layers an app-server-specific key and ${var.X}
 * substitution over the stored value, while getBasicProperty and the map getters return stored
 * values as they are. persistProperties writes every set back to the resolved conf directory. A
 * set must be initialised or set before it is read; until then, lookups return null or an empty
 * map.
 */
package com.talromex.gss.util;

import com.talromex.gss.appserver.GSSAppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

public final class GSSGlobalPropertiesImpl implements GlobalProperties {

	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static GlobalProperties instance;
	
	private static final String FILE_EXTENSION				= ".properties";
	private static final String FILE_APPENDER_NAME			= "FILE";
	
	private static Logger log = Logger.getLogger(GSSGlobalPropertiesImpl.class);
	private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");

	
	/**
	 * Static cache: once non-null, getGSSLogPath returns it without looking again; a null result
	 * is recomputed on the next call.
	 */
	private static String logDirPath;	
	
	private File configFileDir;
	private Map<String,Properties> propertyMap = new HashMap<String,Properties>();
	
	
	public static GlobalProperties getInstance()
	{
		if (instance == null)
		{
			instance = new GSSGlobalPropertiesImpl();
		}
		return instance; 
	}
	
	public String getGSSLogPath() throws Exception{
		
		if(logDirPath == null) {			
			try {
				String logFilePath =null; 
				if (GSSAppServer.getInstance().type() == GSSAppServer.Type.JBOSS) {
					if (System.getProperty("gss.log.dir") == null) {
						// For example, JBOSS_HOME=/opt/jb gives "/opt/jb/server/default/log",
						// which is also published as gss.log.dir so later reads find it.
						logDirPath = ConfigFinder.getEnvOrSystemVar("JBOSS_HOME")+"/server/default/log";
						System.setProperty("gss.log.dir", logDirPath);
					}
					else {
						logDirPath = System.getProperty("gss.log.dir");
					}
				}
				else {
					// The last root appender named FILE supplies the path; with no such appender
					// logFilePath stays null, new File(null) throws, and the catch rethrows it
					// with the message. A path whose file does not exist leaves the result null.
					Enumeration<?> e = Logger.getRootLogger().getAllAppenders();
					while (e.hasMoreElements()) {
						Appender appender = (Appender) e.nextElement();
					
						if (appender.getName().equals(FILE_APPENDER_NAME)) {
							logFilePath = ((FileAppender)appender).getFile();
						}
					}
					File fp = new File(logFilePath);
					if (fp.exists()) {
						logDirPath = fp.getParent();
					}
				}
			} catch (Exception e) {
				String msg = MessageFormat.format(res.getString("GSSGlobalProperties_011"),System.getProperty("gss.log.dir"),FILE_APPENDER_NAME );
				log.error(msg);
				throw new Exception(msg, e);
			}
		}
		return logDirPath;
	}
	
	public String getProperty(String propertySetName, String propertyName) {
		
		try {
			// An unknown set gives p == null, and a missing property makes checkForEnvVariable
			// fail on null; both land in the catch and return null.
			Properties p = propertyMap.get(propertySetName); 
			String prop = p.getProperty(propertyName);

			//look for more specific setting for the application server we are currently running in
			String appServerName = GSSAppServer.getInstance().name();
			if (appServerName != null && !"".equals(appServerName))
			{
				// The server-specific key overrides even when the plain key is absent, e.g. "port"
				// on server "jboss" reads "port.jboss" if present.
				String appServerPropName = propertyName + "." + appServerName;
				if (p.containsKey(appServerPropName))
				{
					prop = p.getProperty(appServerPropName);
				}
			}

			prop = checkForEnvVariable(prop);
			return prop == null ? null : prop.trim();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	private String checkForEnvVariable(String prop) {
	  // Pattern.matches wraps the token in ".*", so the first test asks whether the value contains
	  // a ${var.NAME} token anywhere.
	  String findString = "\\$\\{var.([A-Za-z_-]+?)\\}";
	  
	  //pattern check
	  String patternString =  ".*" + findString + ".*";
	  if (Pattern.matches(patternString, prop))
	  {
		//get env variable
		  Pattern pattern = Pattern.compile(findString);
		  Matcher matcher = pattern.matcher(prop);
	          
	          
		  // Each match is replaced with replaceFirst on the current string, which still holds the
		  // remaining tokens in the same order. For example, "${var.GSS_HOME}/logs" looks up
		  // system property gss.home, then env GSS_HOME, giving "/opt/gss/logs". An unset variable
		  // yields null, which makes quoteReplacement throw, so getProperty returns null.
		  while (matcher.find()) {
			  String envVar = matcher.group(1);
			  String envPath = ConfigFinder.getEnvOrSystemVar(envVar);
			  prop = prop.replaceFirst(findString, Matcher.quoteReplacement(envPath));
		  }
	  }
	  return prop;
	}
	
	
	public String getProperty(String propertySetName, String propertyName, String defaultValue){
		String prop = getProperty(propertySetName,propertyName);
		// The default also applies when getProperty returned null because of any of its caught
		// failures.
		if (prop == null)
		{
			prop = defaultValue;
		}
		return prop; 
	}
	
	/**
	 * 
	 * @param propertySetName set root name
	 * @param propertyName to retrieve
	 * @return property string or null if not found;
	 */
	public String getBasicProperty(String propertySetName, String propertyName) {
		
		try {
			Properties p = propertyMap.get(propertySetName); 
			String prop = p.getProperty(propertyName);
			return prop == null ? null : prop.trim();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	public Map<String, String> getPropertySet(String propertySetName)
	{
		// Values are copied into a new map, so callers changing it do not touch the stored set.
		Map<String,String> pMap = new HashMap<String, String>();
		if (propertyMap.containsKey(propertySetName))
		{			
			Properties p = propertyMap.get(propertySetName);
	
			for (Iterator<Map.Entry<Object, Object>> it = p.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Object, Object> e = it.next();
				pMap.put((String) e.getKey(), (String) e.getValue());
			}
		}
		return pMap;
	}
	
	
	public Map<String, String> getPropertySubSet(String propertySetName, String prefix)
	{
		Map<String,String> pMap = new HashMap<String, String>();
		if (propertyMap.containsKey(propertySetName))
		{			
			Properties p = propertyMap.get(propertySetName);
	
			for (Iterator<Map.Entry<Object, Object>> it = p.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Object, Object> e = it.next();
				// An empty prefix matches every key.
				if (((String)e.getKey()).startsWith(prefix)){
					pMap.put((String) e.getKey(), (String) e.getValue());
				}
			}
		}
		
		return pMap;
	}	
	
	
	public void initPropertySet(String propertySetName, String defaultProperties) {
	  
		ChainedProperties pNew = new ChainedProperties();
	  
		if (defaultProperties != null) {
			InputStream is = null;
			try {
				is = this.getClass().getResourceAsStream(defaultProperties);
				// This is the inherited stream load, not ChainedProperties.load(File), so an
				// include key here is stored as a plain value.
				pNew.load(is);
				log.info(MessageFormat.format(res.getString("GSSGlobalProperties_006"), propertySetName, defaultProperties));
			}
			catch (Exception e) {
				log.info(MessageFormat.format(res.getString("GSSGlobalProperties_007"), propertySetName, defaultProperties));
			}
			finally{
				if (is!=null){
					try{
						is.close();
					}catch (IOException e){}
				}
			}
		}
		
		String fn = "gss-" + propertySetName + FILE_EXTENSION;
		try {
			File propFile = ConfigFinder.getConfigFile(fn); 
			
			//load properties
			pNew.load(propFile);
			log.info(MessageFormat.format(res.getString("GSSGlobalProperties_008"), propertySetName, propFile.getCanonicalPath()));
		}
		catch (IOException e) {
			log.warn(MessageFormat.format(res.getString("GSSGlobalProperties_009"), propertySetName, fn), e);
		}
	  // The set is stored even if both sources failed, replacing any earlier set of the same name.
	  propertyMap.put(propertySetName, pNew);
	}
	
	
	public void persistProperties() {
	  // On failure configFileDir keeps its previous value, possibly null, in which case
	  // persistPropertyFile writes nothing.
	  try { configFileDir = ConfigFinder.getResolvedConfDir(); }
	  catch (IOException e) { log.warn(e.getMessage()); }
	  Iterator<Map.Entry<String,Properties>> it = propertyMap.entrySet().iterator();
	  while (it.hasNext()) {
		  Map.Entry<String,Properties> me = it.next();
		  String name = me.getKey();
		  Properties p = me.getValue();
		  persistPropertyFile(name, p);
	  }
	}
	
	
	public String printAllProperties() {
		
		Iterator<Map.Entry<String,Properties>> it = propertyMap.entrySet().iterator();
		StringBuffer sb = new StringBuffer();
		
		while (it.hasNext()) {
			Map.Entry<String,Properties> me = it.next();
			sb.append("\nPropertySet: "+me.getKey()+"\n");
			Properties p = me.getValue();
			Set<Map.Entry<Object, Object>> s = p.entrySet();
			
			Iterator<Map.Entry<Object, Object>> entryIt =  s.iterator();
			while (entryIt.hasNext()) {
				Map.Entry<Object, Object> entry = entryIt.next();
				sb.append(entry.getKey()+"="+entry.getValue()+"\n");
			}
		}
		return sb.toString();
	}
	
	public Boolean propertyExists(String propertySetName, String propertyName) {
		try {
		    // An unknown set makes get return null; the resulting exception is caught and gives
		    // FALSE.
		    return propertyMap.get(propertySetName).containsKey(propertyName);
		}
		catch (Exception e) {
			return Boolean.FALSE;
		}
	}
	
	public Boolean propertySetExists(String propertySetName)
	{
		return propertyMap.containsKey(propertySetName);
	}
	
	public void setProperty(String propertySetName, String propertyName, String value) {
		try {
			// An unknown set is created as a plain Properties, which has no file chain behind it.
			if (propertyMap.containsKey(propertySetName) == false) {
				propertyMap.put(propertySetName, new Properties());	
			}
			propertyMap.get(propertySetName).setProperty(propertyName, value);
		}
		catch (Exception e) {
			log.error(MessageFormat.format(res.getString("GSSGlobalProperties_001"),propertySetName, propertyName, value));
		}
	}
	
	private void persistPropertyFile(String name, Properties props) {
	  if (configFileDir == null || configFileDir.exists() == false)
	  {
		  //nothing is written without an existing config directory
		  return;
	  }
	  FileOutputStream fos = null;
	  try {
		  // For example, set "core" is written to "<dir>/gss-core.properties", overwriting it with
		  // the merged values, including those loaded from included parents and the include key
		  // itself.
		  String fileName = configFileDir.getPath()+File.separator+"gss-"+name+FILE_EXTENSION;
		  fos = new FileOutputStream(fileName);
		  props.store(fos, "Last Updated: " + new Date().toString());
		  log.info(MessageFormat.format(res.getString("GSSGlobalProperties_003"), name, fileName));
	  }
	  catch (Exception e) {
		  log.info(MessageFormat.format(res.getString("GSSGlobalProperties_004"), name));
	  }
	  finally {
		  if (fos != null){
			  try{
				  fos.close();
			  }catch (IOException e){}
		  }
	  }
	}
	
	
}
