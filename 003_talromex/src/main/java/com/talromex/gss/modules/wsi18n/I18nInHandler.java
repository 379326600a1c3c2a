package com.talromex.gss.modules.wsi18n;

import com.talromex.gss.lib.globalization.CoreMsgHandler;
import com.talromex.gss.lib.helpers.CorePropertiesHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.Handler;
import org.apache.axis2.handlers.AbstractHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A world wide web consortium ("W3C") international message handler for incoming SOAP messages.
 * 
 * The handler reads the locale from the i18n SOAP header and inserts it into the
 * MessageContext property bag as a single-element list under the "locales" property.
 * If no usable locale is found, the property is set to null.
 */
public class I18nInHandler extends AbstractHandler implements Handler {
	private static final Log log = LogFactory.getLog(I18nInHandler.class);

	public static final String I18N_NAMESPACE_URL = "http://www.w3.org/2005/09/ws-i18n";
	public static final String I18N_NAMESPACE_PREFIX = "i18n";
	public static final String I18N_HEADER_NAME = "international";
	public static final String I18N_LOCALE_NAME = "locale";
	
	private String name; 
	
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * extracts the message locale data from the header and places it into the message context 
	 */
	public InvocationResponse invoke(MessageContext msgContext) throws AxisFault {
		// Stays null unless a header locale is both found and parsed; null is then stored as the
		// property value.
		List<Locale> locales = null;
				
		String msgLocaleString = getI18nData(msgContext);
		if (msgLocaleString != null) {
			Locale msgLocale = parseLocaleString(msgLocaleString);
			if (msgLocale != null) {
				locales = new ArrayList<Locale>(1);
				locales.add(msgLocale);
			}
		}
		
		// Set even when null, so "locales" is either null or a one-element list, never an empty
		// list.
		msgContext.setProperty("locales", locales);
		
		// get(0) cannot fail here: the list is only created after its single element is added.
		String infoText = (locales != null)? CoreMsgHandler.getString("I18nInHandler.1", locales.get(0).toString()) : CoreMsgHandler.getString("I18nInHandler.0");
		log.info(infoText);
		return Handler.InvocationResponse.CONTINUE;
	}

	public void revoke(MessageContext msgContext) {
	}
	
	public String getI18nData(MessageContext msgContext) {
		String resultLocaleString = null;
		SOAPHeader soapHeader = msgContext.getEnvelope().getHeader();
		if (soapHeader != null) {
			Iterator iter = soapHeader.examineAllHeaderBlocks();
			while (iter.hasNext()) {
				SOAPHeaderBlock soapHeaderBlock = (SOAPHeaderBlock) iter.next();
				String headerName = soapHeaderBlock.getLocalName();
				String namespace = soapHeaderBlock.getNamespace().getNamespaceURI();
				// Matching compares the namespace URL, whatever prefix the block is written with.
				if (headerName.equals(I18N_HEADER_NAME) && namespace.equals(I18N_NAMESPACE_URL)) {
					OMElement localeChild = soapHeaderBlock.getFirstElement();
					String childName = localeChild == null ? null : localeChild.getLocalName();
					if (I18N_LOCALE_NAME.equals(childName)) {
						// Trimmed because parseLocaleString chooses its format by string length.
						resultLocaleString = localeChild.getText().trim();
					}
					// Only the first matching block is examined; if its first child is not
					// "locale", later blocks are not searched.
					break;
				}
			}
		}
		return resultLocaleString;
	}
	
	public Locale parseLocaleString(String localeString) {
		// PS: RFC3066 requires the separator to be a 'dash' instead of underscore
		// For compatibility with GSS Engine we use 'underscore'
		//
		Locale resultLocale = null;
		// Parsing goes by length only, and the characters at index 2 and 5 are not checked.
		// Example: "en_GB" gives en/GB and "de_DE_EURO" gives de/DE/EURO; lengths 0, 1, 3, 4 and 6
		// return null with a warning.
		int strLength = localeString.length();
		// "$neutral" maps to the JVM default locale and "$default" to the configured server
		// locale.
		if (localeString.equals("$neutral")) {
			resultLocale = Locale.getDefault();
		}
		else if (localeString.equals("$default")) {
			resultLocale = CorePropertiesHelper.getServerLocale();			
		}
		else if (strLength == 2) {
			// aa : ISO 639 alpha-2 language code
			resultLocale = new Locale(localeString);
		}
		else if (strLength == 5) {
			// aa_BB: 2-alpha ISO639 code _ ISO 3166 code
			resultLocale = new Locale(localeString.substring(0, 2),
					localeString.substring(3, 5));
		}
		else if (strLength > 6) {
			// aa_BB_CCCCC: aa_BB + variant
			resultLocale = new Locale(localeString.substring(0, 2), localeString.substring(3, 5),
					                  localeString.substring(6));
		}
		else {
			String warnText = CoreMsgHandler.getString("I18nInHandler.2", localeString);
			log.warn(warnText);
		}
	 	return resultLocale;
	}
}
