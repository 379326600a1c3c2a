/*
 * Parses the agent's XML configuration into a JDOM tree and answers lookups against its root
 * element: attributes on the root itself, attributes on its server child, and per-connection
 * attributes found by port that fall back to the default_connection element. It also walks the
 * connection elements in document order to list ports and names. It converts the whole document to
 * DOM to pull out the embedded log4j configuration. Every lookup reads rootElement, which only a
 * successful constructor sets.
 */
package com.talromex.gss.connector.agent.server;

import com.talromex.gss.connector.agent.AgentException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.xpath.XPath;

/**
 * This class contains a wrapper around the XML with which the agent is configured.
 * 
 */
public class GSSAgentConfig {
	private Element rootElement;
    private ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
	
	public GSSAgentConfig(Reader file) throws AgentException {
		try {
			// The validating builder checks the document against gssagent.xsd, which the document
			// references without a namespace; a schema violation surfaces as JDOMException.
			SAXBuilder parser = new SAXBuilder(true);
			parser.setFeature("http://apache.org/xml/features/validation/schema", true);
			parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", "gssagent.xsd");
			Document doc = parser.build(file);
			rootElement = doc.getRootElement();
		} catch (JDOMException j) {
			throw new AgentException(res.getString("GSSAgent_017"), j);
		} catch (IOException i) {
			throw new AgentException(res.getString("GSSAgent_018"), i);
		}
	}

	public GSSAgentConfig(InputStream is) throws AgentException {
		try {
			// The stream constructor builds without validation, so the document need not satisfy
			// the schema.
			SAXBuilder parser = new SAXBuilder(); // no validation
			Document doc = parser.build(is);
			rootElement = doc.getRootElement();
		} catch (JDOMException j) {
			throw new AgentException(res.getString("GSSAgent_017"), j);
		} catch (IOException i) {
			throw new AgentException(res.getString("GSSAgent_018"), i);
		}
	}
	
	public String getAgentProperty(String propertyName) {
		return rootElement.getAttributeValue(propertyName);
	}
	
	public String getServerProperty(String propertyName) {
		try { 
			// A missing server child makes getChild return null, and the resulting exception is
			// turned into a null result.
			return rootElement.getChild("server").getAttributeValue(propertyName); 
		} catch (Exception e) { 
			return null; 
		}
	}

	private Element getConnectionElement(Integer port) {
		try {
			XPath xpath;

			if (port == null) {
				xpath = XPath.newInstance("./default_connection");
			} else {
				// For port 8080 this builds ./connection[@port='8080']; a null port selects
				// ./default_connection instead.
				String portStr = "@port='" + port + "'";
				xpath = XPath.newInstance("./connection[" + portStr + "]");
			}
			if (xpath == null) {
				return null;
			}

			return (Element) xpath.selectSingleNode(rootElement);
		} catch (Exception e) {
			return null;
		}
	}

	public String getStringConnectionProperty(Integer port, String propertyName) {
		try {
			// A missing connection element and a missing attribute both raise
			// NullPointerException, which switches to the default_connection value; that fallback
			// returns null if it also fails.
			return getConnectionElement(port).getAttributeValue(propertyName).toString();
		}
		catch (NullPointerException e) {
			try { return getConnectionElement(null).getAttributeValue(propertyName); } 
			catch (Exception e2) {return null;}
		}
		
	}
	
	public Integer getIntegerConnectionProperty(Integer port, String propertyName) {
		try {
			// Integer.decode also accepts forms such as 0x1F; a missing attribute makes
			// decode(null) throw NullPointerException and use the default, while malformed text
			// throws NumberFormatException, which propagates.
			return Integer.decode((getConnectionElement(port).getAttributeValue(propertyName)));		
		}
		catch (NullPointerException e) {
			try { return Integer.decode(getConnectionElement(null).getAttributeValue(propertyName)); } 
			catch (Exception e2) {return null;}
		}
	}

	public Long getLongConnectionProperty(Integer port, String propertyName) {
		try {
			return Long.decode((getConnectionElement(port).getAttributeValue(propertyName)));				
		}
		catch (NullPointerException e) {
			try { return Long.decode(getConnectionElement(null).getAttributeValue(propertyName)); } 
			catch (Exception e2) {return null;}
		}
	}

	public Boolean getBooleanConnectionProperty(Integer port, String propertyName) {
		try {
			// The explicit check is needed because Boolean.valueOf(null) returns false instead of
			// throwing, so a missing attribute would otherwise never reach the default.
			if (getConnectionElement(port).getAttributeValue(propertyName) == null)
				throw new NullPointerException();
			return Boolean.valueOf( (getConnectionElement(port).getAttributeValue(propertyName)));
		}
		catch (NullPointerException e) {
			try { return Boolean.valueOf(getConnectionElement(null).getAttributeValue(propertyName)); } 
			catch (Exception e2) {return null;}
		}
	}
	
	/**
	 * @return A list of the port numbers of all GIS connections
	 */
	public List<Integer> getConnectionPorts() {
		List<Integer> conns = new ArrayList<Integer>();
	   	try {
        	XPath p = XPath.newInstance("./connection");
        	List nodes = p.selectNodes(rootElement);

        	for (int i = 0; i < nodes.size(); i++) {
        		Element e = (Element)nodes.get(i);
        		
        		// Connections without a port attribute are skipped; a port that fails to decode
        		// ends the loop through the catch, returning the ports gathered so far.
        		if (e != null && e.getAttributeValue("port") != null) {
    				conns.add(Integer.decode(e.getAttributeValue("port")));
        		}
        	}
        } catch (Exception e) {/* ignore */}
        
		return conns;
	}

	/**
	 * @return A list of connection names.
	 */
	public List<String> getConnectionNames() {
		List<String> names = new ArrayList<String>();
	   	try {
        	XPath p = XPath.newInstance("./connection");
        	List nodes = p.selectNodes(rootElement);

        	for (int i = 0; i < nodes.size(); i++) {
        		Element e = (Element)nodes.get(i);
        		
        		if (e != null) {
    				// Each connection element adds one name in document order, with "-" standing
    				// in for an absent or blank name.
    				String connectionName = e.getAttributeValue("name");
    				if (connectionName != null && connectionName.trim().length() > 0)
        				names.add(connectionName);
    				else
        				names.add("-");
        		}
        	}
        } catch (Exception e) {/* ignore */}
        
		return names;
	}

	
	public org.w3c.dom.Element getLog4jConfig() {
		try {
			// The whole document is converted to W3C DOM and the first log4j configuration element
			// is taken; item(0) yields null when none exists.
			return (org.w3c.dom.Element)(new DOMOutputter().output(rootElement.getDocument())).getDocumentElement()
				.getElementsByTagNameNS("http://jakarta.apache.org/log4j/","configuration").item(0);
		} catch (JDOMException e) {
			return null;
		}
	}
}
