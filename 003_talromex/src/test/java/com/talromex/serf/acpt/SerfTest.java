/*
 * Tests the SERF conversion between Java objects and Magik wire structures in MagikConnector. This
 * covers the type mappings from the bundled serf_config.xml, predicate trees with their geometry,
 * property lists, dates and service requests, names that cannot be mapped or built, and value
 * classes such as MSFKleene, MsfPointStyle and MSFRwoSet. A wire structure is a NamedStructure
 * whose typeName is the Magik class name and whose data is a MagikPropertyList; get reads one key
 * from that list.
 */
package com.talromex.serf.acpt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talromex.core.geometry.basic.SectorRope;
import com.talromex.core.geometry.basic.SimpleSector;
import com.talromex.ogc.feature.Feature;
import com.talromex.ogc.geometry.Curve;
import com.talromex.ogc.geometry.Point;
import com.talromex.serf.acpt.geometry.MagikGeometryFactory;
import com.talromex.serf.acpt.style.MsfPointStyle;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SerfTest {

	@BeforeAll
	static void loadMappings() throws Exception {
		// The mappings are loaded once before all tests, because every serialise and deserialise
		// depends on them.
		MagikConnector.createTypeMappings(null);
	}

	/** Every bundled mapping works both ways, and its class can be sent or built from a reply. */
	@Test
	void typeMappingsLoadFromTheBundledConfiguration() throws Exception {
		Element mappings = new SAXBuilder().build(MagikConnector.class.getResource("resources/serf_config.xml"))
			.getRootElement().getChild("type_mappings");
		// The bundled file is expected to declare 30 mappings, so adding or removing one changes
		// this count.
		assertEquals(30, mappings.getChildren().size());
		for (Object o : mappings.getChildren()) {
			String magik = ((Element) o).getAttributeValue("magik_class");
			String java = ((Element) o).getAttributeValue("java_class");
			assertEquals(java, MagikConnector.getJavaName(magik));
			assertEquals(magik, MagikConnector.getMagikName(java));
			Class<?> c = Class.forName(java);
			// getConstructors returns only public constructors. A class counts as buildable from a
			// reply if one of them takes exactly one NamedStructure; otherwise it must be a
			// concrete MagikSerialisable.
			boolean built = Arrays.stream(c.getConstructors()).anyMatch(k -> Arrays.equals(k.getParameterTypes(), new Class<?>[]{NamedStructure.class}));
			assertTrue(built || MagikSerialisable.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()), java);
		}
	}

	/** A predicate tree goes out as named structures with property lists, its geometry in ACPT form. */
	@Test
	void predicatesAreSerialised() throws Exception {
		MagikGeometryFactory f = new MagikGeometryFactory();
		// The ring closes on itself: four points with the first and last equal.
		List<Point> ring = Arrays.asList(f.createPoint(0, 0), f.createPoint(4, 0), f.createPoint(4, 4), f.createPoint(0, 0));
		MSFAbstractPredicate spatial = MSFAbstractPredicate.within("location",
			f.createPolygon(f.createCompositeCurve(Arrays.asList(f.createLineString(ring))), new ArrayList<Curve>()));
		// The navigate predicate follows the valves field and then applies its eq predicate there.
		MSFPredicateNavigate navigate = new MSFPredicateNavigate(new String[]{"valves"}, (MSFPredicate) MSFAbstractPredicate.eq("state", "open"));
		// The third argument of eq, Boolean.FALSE, is expected to come out as match_case.
		MSFPredicateLogical and = MSFAbstractPredicate.and().addPredicate(MSFAbstractPredicate.eq("name", "x", Boolean.FALSE))
			.addPredicate(navigate).addPredicate(spatial);

		NamedStructure wire = (NamedStructure) MagikConnector.serialise(and);
		assertEquals("msf_predicate_logical", wire.typeName);
		assertEquals("and", get(wire, "operator"));
		Object[] children = (Object[]) get(wire, "predicates");
		// Children keep the order they were added in, and each predicate kind goes out under its
		// own Magik name.
		assertEquals(Arrays.asList("msf_predicate", "msf_predicate_navigate", "msf_predicate_spatial"),
			Arrays.stream(children).map(c -> ((NamedStructure) c).typeName).toList());
		assertEquals(Boolean.FALSE, get(children[0], "match_case"));
		assertEquals("valves", ((Object[]) get(children[1], "fields"))[0]);
		NamedStructure polygon = (NamedStructure) get(children[2], "value");
		assertEquals("msf_polygon", polygon.typeName);
		// The exterior ring goes out as a SectorRope whose first sector holds the four ring
		// points.
		assertEquals(4, ((SectorRope) get(polygon, "exterior_ring")).getElementN(0).getNumPoints());
		assertEquals(0, ((Object[]) get(polygon, "interior_rings")).length);

		// Back again, with a line (a polygon is only ever sent); NOT keeps its last child.
		MSFPredicateLogical not = MSFAbstractPredicate.not().addPredicate(navigate)
			.addPredicate(MSFAbstractPredicate.intersects("route", f.createLineString(ring)));
		MSFPredicateLogical back = (MSFPredicateLogical) MagikConnector.deserialise(MagikConnector.serialise(not));
		assertEquals(1, back.getPredicates().size());
		MSFPredicateSpatial line = (MSFPredicateSpatial) back.getFirstChild();
		// intersects comes back under the Magik operator name interacts.
		assertEquals("interacts", line.getOperator());
		// A line string comes back as a SimpleSector that still has its four points.
		assertEquals(4, ((SimpleSector) line.getValue()).getNumPoints());
	}

	/** The value under key in a wire structure's property list. */
	private static Object get(Object ns, String key) {
		// Slot 0 of keysAndValues holds the parent list; from index 1 the keys and values
		// alternate. For example, in [parent, "a", 1, "b", 2] the key b sits at 3 and its value at
		// 4, which is why the loop steps by two.
		Object[] kv = ((MagikPropertyList) ((NamedStructure) ns).data).keysAndValues;
		for (int i = 1; i < kv.length; i += 2) {
			if (key.equals(kv[i])) {
				return kv[i + 1];
			}
		}
		// null is returned both for a missing key and for a key whose value is null.
		return null;
	}

	@Test
	void deserialiseOfAnUnmappedOrUnbuildableName() throws Exception {
		NamedStructure unknown = new NamedStructure();
		unknown.typeName = "no_such_magik_class";
		// An unmapped name throws a SerfException that names it.
		SerfException e = assertThrows(SerfException.class, () -> MagikConnector.deserialise(unknown));
		assertTrue(e.getMessage().contains("no_such_magik_class"));
		// the failed lookup is remembered: the structure itself comes back
		assertSame(unknown, MagikConnector.deserialise(unknown));

		NamedStructure polygon = new NamedStructure();
		polygon.typeName = "msf_polygon";
		// msf_polygon is mapped, but building it from this empty property list fails with
		// NoSuchMethodException as the cause.
		polygon.data = new MagikPropertyList(0);
		e = assertThrows(SerfException.class, () -> MagikConnector.deserialise(polygon));
		assertTrue(e.getCause() instanceof NoSuchMethodException);
	}

	@Test
	void propertyListsChainToTheirParentAndDropUnsetValues() throws Exception {
		MagikPropertyList parent = new MagikPropertyList(2);
		parent.add("a", 1);
		parent.add("b", 2);
		MagikPropertyList child = new MagikPropertyList(3);
		// Putting the parent in slot 0 chains the child to it.
		child.keysAndValues[0] = parent;
		child.add("b", 3);
		child.add("c", null);
		child.add("d", new Date(86400000L));
		// The parent gives a=1 and b=2, the child overrides b with 3, drops c because it is null,
		// and adds d. That leaves the three keys a, b and d.
		Map<?, ?> map = (Map<?, ?>) MagikConnector.deserialise(child);
		assertEquals(3, map.size());
		assertEquals(1, map.get("a"));
		assertEquals(3, map.get("b"));
		assertFalse(map.containsKey("c"));
		// The Date is turned into an MSFDate, and 86400000 ms, one day after the epoch, survives
		// unchanged.
		assertEquals(86400000L, ((MSFDate) map.get("d")).getCalendar().getTimeInMillis());
	}

	@Test
	void kleeneValuesRangeFromOneToThree() throws Exception {
		// The codes map as 1 to TRUE, 2 to maybe and 3 to FALSE; 0 and 4 throw, and the
		// no-argument form has a null value.
		assertEquals(Kleene.TRUE, new MSFKleene(1).getValue());
		assertEquals("maybe", new MSFKleene(2).toString());
		assertEquals(Kleene.FALSE, new MSFKleene(3).getValue());
		assertThrows(SerfException.class, () -> new MSFKleene(0));
		assertThrows(SerfException.class, () -> new MSFKleene(4));
		assertNull(new MSFKleene().getValue());
	}

	@Test
	void datesAndSessionIdsSurviveTheRoundTrip() throws Exception {
		long now = 1765990000123L; // beyond an int of milliseconds
		// The round trip keeps the value down to the millisecond.
		MSFDate back = (MSFDate) MagikConnector.deserialise(MagikConnector.serialise(new MSFDate(new Date(now))));
		assertEquals(now, back.getCalendar().getTimeInMillis());
		ServiceRequest request = (ServiceRequest) MagikConnector.deserialise(MagikConnector.serialise(new ServiceRequest(now)));
		assertEquals(Long.valueOf(now), request.getSessionId());
		// A request built without a session id still has a null one after the round trip.
		assertNull(((ServiceRequest) MagikConnector.deserialise(MagikConnector.serialise(new ServiceRequest()))).getSessionId());
	}

	@Test
	void aPointStyleMayHaveNoStyleId() {
		// A style map without a style id gives null rather than failing.
		assertNull(new MsfPointStyle(new HashMap<String, Object>()).getStyleId());
	}

	/** Features after an empty collection are still iterated and found. */
	@Test
	void rwoSetIteratesPastEmptyCollections() throws Exception {
		Map<String, Object> set = new HashMap<String, Object>();
		set.put("homogeneous?", Boolean.FALSE);
		// The middle collection is empty, so iteration and lookup by index have to move past it to
		// reach t/2 and t/3.
		set.put("collections", new Object[]{collection("t/1"), collection(), collection("t/2", "t/3")});
		MSFRwoSet rwos = new MSFRwoSet(set);
		List<String> ids = new ArrayList<String>();
		for (Feature feature : rwos) {
			ids.add(feature.getId());
		}
		assertEquals(Arrays.asList("t/1", "t/2", "t/3"), ids);
		// Indexes run across collections: t/1 is 0, t/2 is 1 and t/3 is 2.
		assertEquals("t/3", rwos.getFeature(2).getId());
		assertEquals("t/2", rwos.getFeature("t/2").getId());
	}

	/**
	 * Builds a record collection for table t with one string field, name. Each record holds a urn,
	 * which becomes the feature id, followed by a name value.
	 */
	private static MSFRecordCollection collection(String... urns) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("type", "string");
		info.put("index", 1);
		Map<String, Object> field = new HashMap<String, Object>();
		field.put("field_name", "name");
		field.put("field_info", info);
		Map<String, Object> table = new HashMap<String, Object>();
		table.put("table_name", "t");
		// The field descriptor sits at position 1, which matches the index given in its
		// field_info, and slot 0 is left null.
		table.put("field_descriptors", new Object[]{null, new MSFFieldDescriptor(field)});
		Object[] records = new Object[urns.length];
		for (int i = 0; i < urns.length; i++) {
			// For urns t/2 and t/3 this gives the records [t/2, n0] and [t/3, n1].
			records[i] = new Object[]{urns[i], "n" + i};
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("descriptor", new MSFTableDescriptor(table));
		data.put("records", records);
		return new MSFRecordCollection(data);
	}
}
