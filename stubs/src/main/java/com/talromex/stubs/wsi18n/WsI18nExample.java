/*
 * The README's WS-I18N example: builds an Axis2 configuration (axis2.xml beside this class) in which Axis2
 * finds the "wsi18n" module through META-INF/module.xml of the talromex jar on the class path, engages it,
 * adds a one-operation service, and runs SOAP messages through the phases that hold the module's handlers.
 */
package com.talromex.stubs.wsi18n;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.InOutAxisOperation;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.axis2.engine.DispatchPhase;
import org.apache.axis2.engine.Phase;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public final class WsI18nExample {
	static ConfigurationContext ctx;
	static AxisOperation op;

	public static void main(String[] args) throws Exception {
		Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("    (log %p %c{1}: %m)%n")));
		Logger.getRootLogger().setLevel(Level.ERROR);
		Logger.getLogger("com.talromex.gss.modules").setLevel(Level.INFO);

		ctx = ConfigurationContextFactory.createConfigurationContextFromURIs(
				WsI18nExample.class.getResource("axis2.xml"), null);
		AxisConfiguration cfg = ctx.getAxisConfiguration();
		cfg.engageModule("wsi18n");
		AxisService service = new AxisService("I18nService");
		op = new InOutAxisOperation(new QName("hello"));
		service.addOperation(op);
		cfg.addService(service);
		System.out.println("module " + cfg.getModule("wsi18n").getName() + " engaged; in phases "
				+ cfg.getInFlowPhases() + ", operation out phases " + op.getPhasesOutFlow());

		for (String locale : new String[] {"fr-FR", "$neutral", "$default", "fra", null}) {
			MessageContext in = message(locale);
			for (Object p : cfg.getInFlowPhases()) {
				if (p instanceof DispatchPhase) {
					break; // the handlers before dispatch have run
				}
				((Phase) p).invoke(in);
			}
			System.out.println("in  " + (locale == null ? "(no i18n header)" : "i18n:locale " + locale)
					+ " -> locales = " + in.getProperty("locales"));
		}

		for (Locale actual : new Locale[] {Locale.JAPAN, new Locale(""), null}) {
			MessageContext out = message(null);
			out.setProperty("actualLocale", actual);
			List<Object> phases = new ArrayList<Object>(op.getPhasesOutFlow());
			phases.addAll(cfg.getOutFlowPhases());
			for (Object p : phases) {
				((Phase) p).invoke(out);
			}
			System.out.println("out actualLocale " + (actual == null ? "unset" : "'" + actual + "'") + " -> header "
					+ out.getEnvelope().getHeader());
		}
	}

	/** A SOAP 1.1 message with an i18n:international/i18n:locale header when locale is given. */
	static MessageContext message(String locale) throws Exception {
		String header = locale == null ? "" : "<i18n:international xmlns:i18n='http://www.w3.org/2005/09/ws-i18n'>"
				+ "<i18n:locale>" + locale + "</i18n:locale></i18n:international>";
		SOAPEnvelope env = OMXMLBuilderFactory.createSOAPModelBuilder(new StringReader(
				"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Header>" + header
				+ "</s:Header><s:Body><hello/></s:Body></s:Envelope>")).getSOAPEnvelope();
		MessageContext mc = ctx.createMessageContext();
		mc.setEnvelope(env);
		return mc;
	}
}
