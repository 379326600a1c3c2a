package com.talromex.gss.modules.wsi18n;

import com.talromex.gss.lib.globalization.CoreMsgHandler;
import com.talromex.gss.lib.helpers.CorePropertiesHelper;

import java.util.Locale;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.Handler;
import org.apache.axis2.handlers.AbstractHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A world wide web consortium ("W3C") international message handler for outgoing SOAP messages.
 * 
 * The handler takes the "actualLocale" property from the MessageContext and writes it
 * into the i18n SOAP header of the response. If the property is missing, a warning is
 * logged and no header is written. If the locale is empty, the server locale is used instead.
 */
public class I18nOutHandler extends AbstractHandler implements Handler {
	private static final Log log = LogFactory.getLog(I18nOutHandler.class);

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

	public InvocationResponse invoke(MessageContext msgContext) throws AxisFault {
		Locale actualLocale = (Locale)msgContext.getProperty("actualLocale");
		// Without the property no header is written, but the message still continues through the
		// chain.
		if (actualLocale == null) {
			// Error Situation: message outbound and locale unset
        	String warnText = CoreMsgHandler.getString("I18nOutHandler.0");
        	log.warn(warnText);
			return Handler.InvocationResponse.CONTINUE;
		}
		// An empty toString means no language, country or variant. The server locale is written
		// instead, and a warning is logged.
		if ("".equals(actualLocale.toString())) {
			actualLocale = CorePropertiesHelper.getServerLocale();
        	String warnText = CoreMsgHandler.getString("I18nOutHandler.1", actualLocale.toString());
        	log.warn(warnText);
		}
		
		writeI18nHeader(msgContext, actualLocale);
		return Handler.InvocationResponse.CONTINUE;
	}

	public void revoke(MessageContext msgContext) {
	}
	
	public void writeI18nHeader(MessageContext msgContext, Locale locale) {
		OMFactory fac = OMAbstractFactory.getOMFactory();
		// Uses the same URL and prefix as I18nInHandler, which matches incoming blocks by prefix.
		OMNamespace ns = fac.createOMNamespace(I18N_NAMESPACE_URL, I18N_NAMESPACE_PREFIX);
		SOAPHeader soapHeader = msgContext.getEnvelope().getHeader();
		// Each call adds a new block, so invoking twice on one message writes two i18n headers.
		SOAPHeaderBlock soapHeaderBlock = soapHeader.addHeaderBlock(I18N_HEADER_NAME, ns);
		OMElement localeElem = fac.createOMElement(I18N_LOCALE_NAME, ns, soapHeaderBlock);
		// Locale.toString gives the underscore form, e.g. "en_GB", which I18nInHandler parses back
		// by length.
		localeElem.setText(locale.toString());		
	}
}
