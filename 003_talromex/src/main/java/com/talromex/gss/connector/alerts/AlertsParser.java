/*
 * Exposes as a management bean the alerts recorded in gss-alerts.log under the GSS log directory.
 * The constructor makes sure that file exists. getAlerts reads the whole file into one XML
 * document and passes the message text of each log4j event to decodeAlert, which cuts it into the
 * four fields AlertMgr.raiseAlert writes and builds an Alert. Entries that fail to decode are
 * logged and left out of the list.
 */
package com.talromex.gss.connector.alerts;

import com.talromex.gss.connector.mbeans.AlertsParserMBean;
import com.talromex.gss.util.GSSGlobalPropertiesImpl;
import com.talromex.gss.util.GlobalProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class AlertsParser extends StandardMBean implements AlertsParserMBean {
	private static Logger log = Logger.getLogger(AlertsParser.class);

	private ResourceBundle res;
	
	/**
	 * Full path of the alerts file, set once in initialise and read again on every getAlerts call.
	 */
	private String logFileStr;
	
	private GlobalProperties globalProperties = GSSGlobalPropertiesImpl.getInstance();

	
	/**
	 * Construction throws if the alerts file can be neither created nor found.
	 */
	public AlertsParser() throws NotCompliantMBeanException, Exception {
		super(AlertsParserMBean.class);
		initialise();
	}
	
	private void initialise() throws Exception {
		this.res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
		
		String logHome = globalProperties.getGSSLogPath();

		logFileStr = logHome + File.separator + "gss-alerts.log";
		
		File f = new File(logFileStr);
		
		// createNewFile returns false without error when the file already exists, so existing
		// alerts are kept.
		try {
			f.createNewFile();
		} catch (IOException e) {
			log.error(res.getString("Alerts_002"));
			throw e;
		}
		
		// Any absence after the create attempt fails construction with FileNotFoundException.
		if (! f.exists()) {
			log.error(res.getString("Alerts_002"));
			throw new FileNotFoundException(res.getString("Alerts_002"));
		}
	}
	
	@Override
	public List<Alert> getAlerts() throws FileNotFoundException {
		List<Alert> alerts = new ArrayList<Alert>();
		
		StringBuffer sbFile = new StringBuffer();
		
		sbFile.append("<?xml version=\"1.0\" ?>");
		sbFile.append("<log4j:eventSet version=\"1.2\" xmlns:log4j=\"http://jakarta.apache.org/log4j/\">");
		
		BufferedReader br = null;
		
		try {
			// The log file holds a sequence of log4j events without a root
			// element, so its contents are wrapped in an eventSet element
			// before the document is built.
			br = new BufferedReader(new FileReader(logFileStr));
			// Lines are appended without line breaks, so text spanning several lines inside a
			// message is joined with no separator.
			String inputLine = br.readLine();
			
			while (inputLine != null) {
				sbFile.append(inputLine);
				inputLine = br.readLine();
			}
			
			sbFile.append("</log4j:eventSet>");
			
			Namespace nsLog4j = Namespace.getNamespace("log4j", "http://jakarta.apache.org/log4j/");
			
			SAXBuilder sb = new SAXBuilder();
			
			// One malformed event anywhere in the file makes the build throw JDOMException, so the
			// call fails as a whole and no alerts are returned.
			Document docAlerts = sb.build(new StringReader(sbFile.toString()));
			
			// Only direct children named event in the log4j namespace are taken.
			List<?> alertList = docAlerts.getRootElement().getChildren("event", nsLog4j);
			
			for (int i = 0; i < alertList.size(); i++) {
				Element eAlert = (Element)alertList.get(i);
				
				Level alertLevel;
				
				try {
					// toLevel gives DEBUG for a missing or unknown level attribute instead of
					// throwing.
					alertLevel = Level.toLevel(eAlert.getAttributeValue("level"));
				} catch (Exception e) {
					alertLevel = null;
				}

				Element eMessage = eAlert.getChild("message", nsLog4j); 
				
				Alert a;
				
				// An event without a message element yields no alert.
				if (eMessage != null) {
					String msgText = eMessage.getText();
					a = decodeAlert(msgText,alertLevel);
				} else {
					a = null;
				}
				
				if (a != null) {
					alerts.add(a);
				}
			}
		} catch (FileNotFoundException fnf) {
			// Read and XML failures all reach callers as FileNotFoundException with the same
			// bundle message, fitting the declared throws clause.
			log.error(res.getString("Alerts_002"));
			throw new FileNotFoundException(res.getString("Alerts_002"));
		} catch (IOException ioe) {
			log.error(res.getString("Alerts_002"));
			throw new FileNotFoundException(res.getString("Alerts_002"));
		} catch (JDOMException je) {
			log.error(res.getString("Alerts_002"));
			throw new FileNotFoundException(res.getString("Alerts_002"));			
		} catch (Exception e) {
			// Any other failure is only logged, and the alerts gathered before it are still
			// returned.
			log.error(e.getLocalizedMessage(),e);
		} finally {
			if (br != null) {
				try { br.close(); } catch (IOException e) {}
			}
		}
		
		return alerts;
	}

	private Alert decodeAlert(String msg, Level l) {
		if (msg == null) {
			return null;
		}
		
		try {
			String token0 = res.getString("Alerts_003") + ":[";
			String token1;
			String token2 = "]" + res.getString("Alerts_004") + ":[";
			String token3;
			String token4 = "]" + res.getString("Alerts_005") + ":[";
			String token5;
			String token6 = "]" + res.getString("Alerts_006") + ":[";
			String token7;
			
			// Each label is searched for after the end of the previous one. A missing second,
			// third or fourth label makes indexOf return -1, and the substring below then throws,
			// so the entry is dropped.
			int index0 = msg.indexOf(token0);
			int index2 = msg.indexOf(token2, index0 + token0.length());
			int index4 = msg.indexOf(token4, index2 + token2.length());
			int index6 = msg.indexOf(token6, index4 + token4.length());

			token1 = msg.substring(index0 + token0.length(), index2);
			token3 = msg.substring(index2 + token2.length(), index4);
			token5 = msg.substring(index4 + token4.length(), index6);
			// Stops one character short of the end to drop the closing bracket raiseAlert appends.
			// For a message ending in ":[abc]", the field is "abc".
			token7 = msg.substring(index6 + token6.length(), msg.length() - 1);
			
			Date d;
			// Under the lock AlertMgr.raiseAlert formats with, as the format is not thread-safe.
			synchronized (AlertMgr.getInstance()) {
				// A date that does not match the format throws ParseException, which the catch
				// below turns into a dropped entry.
				d = AlertMgr.DATE_FORMAT.parse(token1);
			}
			
			return new Alert(d, token3, token5, l, token7);
		} catch (Exception e) {
			// Bad entries are logged with the exception, a bundle message and the raw text, and
			// the null return makes getAlerts skip them.
			log.error(e);
			log.error(res.getString("Alerts_007"));
			log.error(msg);
		}
		
		return null;
	}
}
