package com.talromex.stubs.magik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talromex.geospatial.geometry.FeatureGeometry;
import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.gss.connector.metarequest.CancelMetaResponse;
import com.talromex.gss.connector.metarequest.StatusMetaResponse;
import com.talromex.ogc.feature.Feature;
import com.talromex.ogc.geometry.Curve;
import com.talromex.ogc.geometry.Point;
import com.talromex.serf.acpt.Kleene;
import com.talromex.serf.acpt.MSFAbstractPredicate;
import com.talromex.serf.acpt.MSFDate;
import com.talromex.serf.acpt.MSFJoinField;
import com.talromex.serf.acpt.MSFKleene;
import com.talromex.serf.acpt.MSFPredicate;
import com.talromex.serf.acpt.MSFPredicateNavigate;
import com.talromex.serf.acpt.MSFRecord;
import com.talromex.serf.acpt.MSFRwoSet;
import com.talromex.serf.acpt.MagikConnector;
import com.talromex.serf.acpt.ServiceCall;
import com.talromex.serf.acpt.ServiceCallResponse;
import com.talromex.serf.acpt.ServiceRequest;
import com.talromex.serf.acpt.ServiceResponse;
import com.talromex.serf.acpt.geometry.MagikGeometryFactory;

import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** MagikConnector against the Magik server stand-in, over a loopback socket. */
@Timeout(60)
class SerfRoundTripTest {

	private static ServerSocket server;
	private static MagikConnector magik;

	@BeforeAll
	static void connect() throws Exception {
		server = MagikServer.listen(0);
		Thread acceptor = new Thread(() -> {
			try { MagikServer.accept(server); } catch (Exception closed) { /* test over */ }
		});
		acceptor.setDaemon(true);
		acceptor.start();
		magik = new MagikConnector((Collection<URL>) null);
		magik.connect("127.0.0.1", server.getLocalPort());
		magik.setTimeout(10000);
	}

	@AfterAll
	static void close() throws Exception {
		magik.disconnect();
		server.close();
	}

	private static ServiceResponse send(String service, Object... params) throws Exception {
		ServiceCall call = new ServiceCall(service);
		for (int i = 0; i < params.length; i += 2) {
			call.addParameter((String) params[i], params[i + 1]);
		}
		ServiceRequest request = new ServiceRequest();
		request.setRequestData("request_id", "r-" + service);
		request.addServiceCall(call);
		return (ServiceResponse) magik.sendReceive(request);
	}

	@Test
	void selectBuildsAnRwoSetOfRecordsWithEveryGeometryCode() throws Exception {
		ServiceResponse response = send("select", "table", Arrays.asList("hydrant", "pipe", "parcel", "label", "valve"));
		MSFRwoSet rwos = (MSFRwoSet) response.getServiceCallResponse("select").getData("rwo_set");
		assertFalse(rwos.isHomogeneous());
		assertEquals(14, rwos.size());

		MSFRecord north = (MSFRecord) rwos.getFeature("hydrant/1");
		assertEquals("North gate", north.getField("name"));
		assertEquals(4.5, north.getField("pressure"));
		assertEquals(Kleene.TRUE, ((MSFKleene) north.getField("working")).getValue());
		assertEquals(Boolean.TRUE, north.getField("public"));
		Calendar installed = ((MSFDate) north.getField("installed")).getCalendar();
		assertEquals(2019, installed.get(Calendar.YEAR));
		assertEquals(10, ((Calendar) north.getField("inspected")).get(Calendar.HOUR_OF_DAY));
		assertEquals(Arrays.asList("valve/1"), ((MSFJoinField) north.getField("valves")).getURNs());
		assertTrue(north.getSourceDescriptor().getField("valves").isJoin());
		assertEquals("location", north.getFeatureType().getDefaultGeometryPropertyType().getName());
		assertEquals(10.0, north.getEnvelope().getMinX());
		assertEquals("local_grid", north.getCoordinateSystemName());

		Map<String, String> kinds = new TreeMap<String, String>();
		for (Feature feature : rwos) {
			for (Object value : ((MSFRecord) feature).getProperties().stream().map(p -> p.getValue()).toList()) {
				if (value instanceof FeatureGeometry) {
					kinds.put(value.getClass().getSimpleName(), ((FeatureGeometry) value).getFeatureGeometryType().name());
				}
			}
		}
		assertEquals("{Area=MULTI_POLYGON, Chain=CURVE, Point=POINT, SimpleArea=POLYGON, SimpleAreaSet=MULTI_POLYGON, "
			+ "SimpleChain=CURVE, SimpleChainSet=MULTI_CURVE, SimplePoint=POINT, SimplePointSet=MULTI_POINT, Text=TEXT}", kinds.toString());
		Curve main = (Curve) ((MSFRecord) rwos.getFeature("pipe/1")).getField("route");
		assertEquals(40.0, main.getEndPoint().getX());
		com.talromex.ogc.geometry.Polygon parcel = (com.talromex.ogc.geometry.Polygon) ((MSFRecord) rwos.getFeature("parcel/2")).getField("boundary");
		assertEquals(1, parcel.getNumInteriorRing());
		assertEquals(0.0, ((com.talromex.ogc.geometry.Polygon) ((com.talromex.ogc.geometry.GeometryCollection)
			((MSFRecord) rwos.getFeature("parcel/1")).getField("boundary")).getGeometryN(0)).getExteriorRing().getStartPoint().getX());
	}

	@Test
	void predicatesSelectRecords() throws Exception {
		MagikGeometryFactory f = new MagikGeometryFactory();
		List<Point> box = Arrays.asList(f.createPoint(0, -10), f.createPoint(35, -10), f.createPoint(35, 30), f.createPoint(0, -10));
		MSFAbstractPredicate within = MSFAbstractPredicate.within("location",
			f.createPolygon(f.createCompositeCurve(Arrays.asList(f.createLineString(box))), new ArrayList<Curve>()));
		MSFAbstractPredicate predicate = MSFAbstractPredicate.or()
			.addPredicate(MSFAbstractPredicate.and().addPredicate(within).addPredicate(MSFAbstractPredicate.eq("name", "school", Boolean.FALSE)))
			.addPredicate(new MSFPredicateNavigate(new String[]{"valves"}, (MSFPredicate) MSFAbstractPredicate.eq("state", "closed")));
		MSFRwoSet rwos = (MSFRwoSet) send("select", "table", "hydrant", "predicate", predicate)
			.getServiceCallResponse("select").getData("rwo_set");
		List<String> ids = new ArrayList<String>();
		rwos.forEach(r -> ids.add(r.getId()));
		assertEquals(Arrays.asList("hydrant/2", "hydrant/3"), ids);
	}

	@Test
	void unknownTableAnswersWithAnError() throws Exception {
		ServiceResponse response = send("select", "table", "no_such_table");
		assertEquals("error", response.headerData("status"));
		assertEquals("Unknown table: no_such_table", response.getServiceCallResponse("select").getData("error"));
	}

	@Test
	void metaRequestsReadCancelAndStatusAnswers() throws Exception {
		send("styles");
		StatusMetaResponse status = new StatusMetaResponse("r-styles", send("status", "request_id", "r-styles"));
		assertEquals("finished", status.getStatus());
		assertEquals("idle", status.getThreadStatus());
		// a request that cancels itself is still running when its cancel call is answered
		assertTrue(new CancelMetaResponse("r-cancel", send("cancel", "request_id", "r-cancel")).isCancelled());
	}
}
