/*
 * Pairs a Magik type name with its data, the form in which structured values cross the connection.
 * serialise converts its data before sending, and deserialise turns a received one into a Java
 * object through the class mapped to typeName.
 */
package com.talromex.serf.acpt;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

public class NamedStructure implements Serializable {

	private static final long serialVersionUID = -4588154733531906143L;

	private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.serf.acpt.resources.MagikConnectorBundle");
	
	public Object data;
	public String typeName;

	public NamedStructure() {
		this.typeName = null;
		this.data = null;
	}
	/**
	 * Resolves the Magik name from the Java class name through MagikConnector's shared type
	 * mappings; throws SerfException when no mapping exists.
	 */
	public NamedStructure(final Class<?> aJavaClass, final Object data) throws SerfException {
		String aMagikClass = getMagikClassFor(aJavaClass);
		if (aMagikClass == null) {
			throw new SerfException(MessageFormat.format(res.getString("NoMagikClassFound"), new Object[]{aJavaClass}));
		}
		typeName = aMagikClass;
		this.data = data;
	}

	public Map<String, ?> getData() {
		return (Map) data;
	}

	public String getTypeName() {
		return typeName;
	}

	private String getMagikClassFor(final Class<?> aJavaClass) {
		return MagikConnector.getMagikName(aJavaClass.getName());
	}

}
