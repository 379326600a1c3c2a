/*
 * Tests the wsi18n Axis2 module: its module.xml descriptor, and the in and out handlers. message
 * builds a SOAP 1.1 envelope whose header may hold a ws-i18n international block, under any
 * prefix, with a locale padded by spaces. locales runs I18nInHandler over that envelope and
 * returns the message's locales property. written sets actualLocale on a message with an empty
 * header, runs I18nOutHandler and returns the text of the first child of the block it adds, or
 * null if it adds none. The server locale comes from the sample GSS home, so the host is started
 * once before all tests.
 */
package com.talromex.gss.modules.wsi18n;

import static org.junit.jupiter.api.Assertions.*;

import com.talromex.gss.lib.helpers.CorePropertiesHelper;
import com.talromex.gss.util.GssTestHost;

import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.deployment.ModuleBuilder;
import org.apache.axis2.description.AxisModule;
import org.apache.axis2.description.HandlerDescription;
import org.apache.axis2.engine.AxisConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class I18nHandlersTest {
	@BeforeAll
	static void gssHome() throws Exception {
		GssTestHost.start(); // the server locale comes from the sample GSS home's core properties
	}

	static MessageContext message(String prefix, String locale) throws Exception {
		// The locale text is wrapped in spaces, so the in-handler tests pass only if the handler
		// trims it.
		String header = locale == null ? "" : "<" + prefix + ":international xmlns:" + prefix
				+ "='http://www.w3.org/2005/09/ws-i18n'><" + prefix + ":locale> " + locale + " </" + prefix
				+ ":locale></" + prefix + ":international>";
		MessageContext mc = new MessageContext();
		mc.setEnvelope(OMXMLBuilderFactory.createSOAPModelBuilder(new StringReader(
				"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Header>" + header
				+ "</s:Header><s:Body/></s:Envelope>")).getSOAPEnvelope());
		return mc;
	}

	static Object locales(String prefix, String locale) throws Exception {
		MessageContext mc = message(prefix, locale);
		new I18nInHandler().invoke(mc);
		return mc.getProperty("locales");
	}

	static String written(Locale actual) throws Exception {
		// A null locale leaves the header empty, and the prefix is then never used.
		MessageContext mc = message(null, null);
		mc.setProperty("actualLocale", actual);
		new I18nOutHandler().invoke(mc);
		OMElement block = mc.getEnvelope().getHeader().getFirstChildWithName(
				new QName(I18nOutHandler.I18N_NAMESPACE_URL, I18nOutHandler.I18N_HEADER_NAME));
		return block == null ? null : block.getFirstElement().getText();
	}

	@Test
	void theModuleDescriptorPutsTheHandlersInTheInAndOutFlows() throws Exception {
		AxisModule module = new AxisModule();
		new ModuleBuilder(getClass().getResourceAsStream("/META-INF/module.xml"), module, new AxisConfiguration())
				.populateModule();
		assertEquals("wsi18n", module.getName());
		// Each flow is expected to hold its handler at position 0.
		HandlerDescription in = module.getInFlow().getHandler(0);
		HandlerDescription out = module.getOutFlow().getHandler(0);
		assertEquals(I18nInHandler.class.getName(), in.getClassName());
		assertEquals("PreDispatch", in.getRules().getPhaseName());
		assertEquals(I18nOutHandler.class.getName(), out.getClassName());
		assertEquals("MessageOut", out.getRules().getPhaseName());
	}

	@Test
	void theInHandlerPutsTheHeaderLocaleIntoLocales() throws Exception {
		assertEquals(List.of(Locale.FRANCE), locales("i18n", "fr-FR"));
		// The x prefix still binds the ws-i18n namespace, so the block is found.
		assertEquals(List.of(Locale.FRANCE), locales("x", "fr-FR")); // blocks are matched by their namespace
		assertEquals(List.of(new Locale("en")), locales("i18n", "en"));
		// Both the hyphen form fr-FR and the underscore form with a variant are accepted;
		// de_DE_EURO splits into language, country and variant.
		assertEquals(List.of(new Locale("de", "DE", "EURO")), locales("i18n", "de_DE_EURO"));
	}

	@Test
	void neutralIsTheJvmLocaleAndDefaultTheServerLocale() throws Exception {
		assertEquals(List.of(Locale.getDefault()), locales("i18n", "$neutral"));
		// $neutral gives the JVM default, while $default gives the server locale, which the sample
		// core properties set to de_DE.
		assertEquals(List.of(Locale.GERMANY), locales("i18n", "$default")); // gss.server.locale of the core properties
	}

	@Test
	void withoutAUsableHeaderLocalesIsNull() throws Exception {
		assertNull(locales("i18n", null));
		// A value such as fra is not accepted, and the result is the same null as with no header
		// at all.
		assertNull(locales("i18n", "fra"));
	}

	@Test
	void theOutHandlerWritesActualLocaleOrTheServerLocaleWhenItIsEmpty() throws Exception {
		assertEquals("ja_JP", written(Locale.JAPAN));
		// An empty actualLocale is replaced by the server locale, while a null actualLocale makes
		// the out handler write no block.
		assertEquals(CorePropertiesHelper.getServerLocale().toString(), written(new Locale("")));
		assertNull(written(null));
	}
}
