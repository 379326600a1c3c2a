/*
 * STAND-IN for the Magik GIS server process (a host program that cannot run here) that serf's
 * MagikConnector talks to, and that the GSS agent starts. It listens on a loopback port, reads
 * ServiceRequests in MagikConnector's union type and answers
 * each with a ServiceResponse computed from the request and from the features in features.txt
 * (beside this class). Services: select (table, predicate), describe_table (table),
 * describe_database, map_elements, spatial_context, styles, cancel and status (request_id).
 * Spatial predicates compare bounding boxes. An unknown service or table gives an error answer.
 * Each service call served writes a line (its request_id and service, ERROR and the text if it failed)
 * to standard output, the server's log that the GSS agent reads.
 */
package com.talromex.stubs.magik;

import com.talromex.core.acpt.AcptException;
import com.talromex.core.acpt.AcptType;
import com.talromex.core.geometry.basic.BoundingBox;
import com.talromex.core.geometry.basic.Coordinate;
import com.talromex.core.geometry.basic.Sector;
import com.talromex.core.geometry.basic.SectorRope;
import com.talromex.core.geometry.basic.SimpleSector;
import com.talromex.serf.acpt.MSFDatabaseDescriptor;
import com.talromex.serf.acpt.MSFFieldDescriptor;
import com.talromex.serf.acpt.MSFGeometryFieldDescriptor;
import com.talromex.serf.acpt.MSFJoinField;
import com.talromex.serf.acpt.MSFJoinFieldDescriptor;
import com.talromex.serf.acpt.MSFKleene;
import com.talromex.serf.acpt.MSFMapElement;
import com.talromex.serf.acpt.MSFPredicate;
import com.talromex.serf.acpt.MSFPredicateLogical;
import com.talromex.serf.acpt.MSFPredicateNavigate;
import com.talromex.serf.acpt.MSFPredicateSpatial;
import com.talromex.serf.acpt.MSFRecordCollection;
import com.talromex.serf.acpt.MSFRwoSet;
import com.talromex.serf.acpt.MSFSpatialContext;
import com.talromex.serf.acpt.MSFTableDescriptor;
import com.talromex.serf.acpt.MagikConnector;
import com.talromex.serf.acpt.MagikPropertyList;
import com.talromex.serf.acpt.NamedStructure;
import com.talromex.serf.acpt.SerfException;
import com.talromex.serf.acpt.ServiceCallResponse;
import com.talromex.serf.acpt.ServiceRequest;
import com.talromex.serf.acpt.ServiceResponse;
import com.talromex.serf.acpt.geometry.Link;
import com.talromex.serf.acpt.geometry.Node;
import com.talromex.serf.acpt.geometry.Polygon;
import com.talromex.serf.acpt.geometry.RawArea;
import com.talromex.serf.acpt.geometry.RawChain;
import com.talromex.serf.acpt.geometry.RawGeometry;
import com.talromex.serf.acpt.geometry.RawPoint;
import com.talromex.serf.acpt.geometry.RawSimpleArea;
import com.talromex.serf.acpt.geometry.RawSimpleChain;
import com.talromex.serf.acpt.geometry.RawSimplePoint;
import com.talromex.serf.acpt.geometry.RawText;
import com.talromex.serf.acpt.geometry.TopLevelGeometry;
import com.talromex.serf.acpt.style.MsfAreaStyle;
import com.talromex.serf.acpt.style.MsfFillStyle;
import com.talromex.serf.acpt.style.MsfLineStyle;
import com.talromex.serf.acpt.style.MsfPointStyle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MagikServer extends MagikConnector implements Runnable {

	private static final String[] KINDS = {"point", "chain", "area", "simple_point", "simple_chain",
		"simple_area", "text", "simple_point_set", "simple_chain_set", "simple_area_set"};

	/** Calls of every connection by request id: {start time, thread, status}. */
	private static final Map<String, Object[]> CALLS = new ConcurrentHashMap<String, Object[]>();

	private static final AtomicInteger SESSIONS = new AtomicInteger();

	private static Data data;

	private final Socket socket;

	/** MagikSide server PORT: listens on the loopback port and serves until killed. */
	public static void serve(int port) throws Exception {
		accept(listen(port));
	}

	/** Loads the features and listens on the loopback port (0 = any free one). */
	static ServerSocket listen(int port) throws Exception {
		MagikConnector.createTypeMappings(null);
		data = new Data(MagikServer.class.getResourceAsStream("features.txt"));
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("MagikServer listening on " + server.getLocalPort());
		System.out.flush();
		return server;
	}

	/** Serves each connection in its own thread, until the server socket is closed. */
	static void accept(ServerSocket server) throws Exception {
		while (true) {
			Thread t = new Thread(new MagikServer(server.accept()), "magik-session");
			t.setDaemon(true);
			t.start();
		}
	}

	private MagikServer(Socket socket) throws Exception {
		super(false);
		this.socket = socket;
		setDataMarshallingType(makeDataMarshallingType());
		resetChannels(socket.getInputStream(), socket.getOutputStream());
	}

	public void run() {
		try {
			initInstance(); // MagikConnector.connect(host, port) starts plain ACPT streams, no protocol agreement
			AcptType type = getDataMarshallingType();
			while (true) {
				Object request = plain(getObject(type));
				putObject(type, answer(request));
				flush();
			}
		} catch (AcptException e) {
			// the client went away
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { socket.close(); } catch (Exception e) { /* closed already */ }
		}
	}

	/** Property lists become maps (parent entries first, unset values left out), recursively. */
	@SuppressWarnings("unchecked")
	static Object plain(Object value) {
		if (value instanceof MagikPropertyList) {
			Object[] kv = ((MagikPropertyList) value).keysAndValues;
			Map<Object, Object> map = kv[0] == null ? new HashMap<Object, Object>() : (Map<Object, Object>) plain(kv[0]);
			for (int i = 1; i < kv.length; i += 2) {
				if (kv[i + 1] != null) {
					map.put(plain(kv[i]), plain(kv[i + 1]));
				}
			}
			return map;
		} else if (value instanceof Object[]) {
			Object[] array = (Object[]) value;
			for (int i = 0; i < array.length; i++) {
				array[i] = plain(array[i]);
			}
		} else if (value instanceof NamedStructure) {
			((NamedStructure) value).data = plain(((NamedStructure) value).data);
		}
		return value;
	}

	/** A structure of the Magik class mapped to javaClass, its data in wire form. */
	static NamedStructure ns(Class<?> javaClass, Object values) throws SerfException {
		return new NamedStructure(javaClass, serialise(values));
	}

	static boolean is(Object value, Class<?> javaClass) {
		return value instanceof NamedStructure
			&& ((NamedStructure) value).typeName.equals(getMagikName(javaClass.getName()));
	}

	static Map<?, ?> map(Object namedStructure) {
		return (Map<?, ?>) ((NamedStructure) namedStructure).data;
	}

	private Object answer(Object request) throws SerfException {
		Map<String, Object> header = new HashMap<String, Object>();
		List<Object> responses = new ArrayList<Object>();
		Map<?, ?> values = is(request, ServiceRequest.class) ? map(request) : null;
		String type = values == null ? null : (String) values.get("requestType");
		header.put("status", "ok");
		if ("start_session".equals(type)) {
			header.put("session_id", Integer.valueOf(SESSIONS.incrementAndGet()));
		} else if ("service".equals(type)) {
			Map<?, ?> requestData = (Map<?, ?>) values.get("requestData");
			String id = requestData == null ? null : (String) requestData.get("request_id");
			if (id != null) {
				CALLS.put(id, new Object[]{new Date(), Thread.currentThread(), "running"});
			}
			for (Object call : values.get("serviceCalls") == null ? new Object[0] : (Object[]) values.get("serviceCalls")) {
				String service = (String) map(call).get("serviceName");
				Map<?, ?> params = (Map<?, ?>) map(call).get("parameters");
				Map<String, Object> result = new HashMap<String, Object>();
				try {
					call(service, params == null ? new HashMap<Object, Object>() : params, result);
					System.out.println("request " + id + " service " + service);
				} catch (Exception e) {
					result.clear();
					result.put("error", e.getMessage());
					header.put("status", "error");
					System.out.println("ERROR request " + id + " service " + service + ": " + e.getMessage());
				}
				Map<String, Object> callResponse = new HashMap<String, Object>();
				callResponse.put("serviceName", service);
				callResponse.put("data", result);
				responses.add(ns(ServiceCallResponse.class, callResponse));
				if (id != null && "cancelled".equals(CALLS.get(id)[2])) {
					break;
				}
			}
			if (id != null && "running".equals(CALLS.get(id)[2])) {
				CALLS.get(id)[2] = "finished";
			}
		} else if (!"end_session".equals(type)) {
			header.put("status", "error");
			header.put("error", "Not a service request: " + (type == null ? request : type));
		}
		Map<String, Object> response = new HashMap<String, Object>();
		response.put("header", header);
		response.put("callResponses", responses);
		response.put("state", values == null ? null : values.get("state"));
		return ns(ServiceResponse.class, response);
	}

	private static void call(String service, Map<?, ?> params, Map<String, Object> result) throws Exception {
		if ("select".equals(service)) {
			Object tables = params.get("table");
			Object[] names = tables instanceof Object[] ? (Object[]) tables : new Object[]{tables};
			List<Object> collections = new ArrayList<Object>();
			for (Object name : names) {
				Table table = data.table(name);
				List<Object> records = new ArrayList<Object>();
				for (Object[] row : table.rows) {
					if (params.get("predicate") == null || matches(params.get("predicate"), table, row)) {
						records.add(table.record(row));
					}
				}
				Map<String, Object> collection = new HashMap<String, Object>();
				collection.put("descriptor", table.descriptor());
				collection.put("records", records);
				collections.add(ns(MSFRecordCollection.class, collection));
			}
			Map<String, Object> set = new HashMap<String, Object>();
			set.put("homogeneous?", Boolean.valueOf(names.length == 1));
			set.put("collections", collections);
			result.put("rwo_set", ns(MSFRwoSet.class, set));
		} else if ("describe_table".equals(service)) {
			result.put("descriptor", data.table(params.get("table")).descriptor());
		} else if ("describe_database".equals(service)) {
			Map<String, Object> tables = new LinkedHashMap<String, Object>();
			for (Table table : data.tables.values()) {
				tables.put(table.name, table.descriptor());
			}
			Map<String, Object> db = new HashMap<String, Object>();
			db.put("external_dataset_names", Map.of(data.dataset[0], data.dataset[1]));
			db.put("table_descriptors", Map.of(data.dataset[0], tables));
			result.put("database", ns(MSFDatabaseDescriptor.class, db));
		} else if ("map_elements".equals(service)) {
			List<Object> layers = new ArrayList<Object>();
			for (Table table : data.tables.values()) {
				layers.add(mapElement(table.name, table.external, data.dataset[1] + "/" + table.external,
					layers.size() + 2, "layer", "ON", new Object[0]));
			}
			result.put("map_elements", new Object[]{mapElement(data.dataset[0], data.dataset[1],
				data.dataset[1], 1, "group", "ON", layers.toArray())});
		} else if ("spatial_context".equals(service)) {
			Map<String, Object> elements = new HashMap<String, Object>();
			elements.put("coordinate_system", data.dataset[2]);
			elements.put("unit", "m");
			elements.put("bounds_ll", new Coordinate(data.bounds[0], data.bounds[1]));
			elements.put("bounds_ur", new Coordinate(data.bounds[2], data.bounds[3]));
			Map<String, Object> context = new HashMap<String, Object>();
			context.put("name", data.dataset[0]);
			context.put("identifier", data.dataset[0] + ":" + data.dataset[2]);
			context.put("description", data.dataset[3]);
			context.put("spatial_context_elements", elements);
			result.put("spatial_context", ns(MSFSpatialContext.class, context));
		} else if ("styles".equals(service)) {
			result.put("styles", data.styles.values().toArray());
		} else if ("cancel".equals(service) || "status".equals(service)) {
			Object[] entry = CALLS.get(String.valueOf(params.get("request_id")));
			boolean running = entry != null && "running".equals(entry[2]);
			if ("cancel".equals(service)) {
				result.put("success", Boolean.valueOf(running));
				if (running) {
					entry[2] = "cancelled";
				}
			} else if (entry != null) {
				result.put("status", entry[2]);
				result.put("thread_status", running ? ((Thread) entry[1]).getState().toString() : "idle");
				result.put("start_time", entry[0].toString());
				result.put("traceback", "");
				result.put("log", "");
			}
		} else {
			throw new SerfException("Unknown service: " + service);
		}
	}

	private static NamedStructure mapElement(String name, String external, String fullName, int key,
			String type, String visibility, Object[] children) throws SerfException {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", name);
		values.put("external_name", external);
		values.put("full_name", fullName);
		values.put("key", Integer.valueOf(key));
		values.put("type", type);
		values.put("visibility", visibility);
		values.put("children", children);
		return ns(MSFMapElement.class, values);
	}

	/** Evaluates a predicate structure (as MSFAbstractPredicate.toMagik writes it) on a row. */
	private static boolean matches(Object predicate, Table table, Object[] row) throws SerfException {
		Map<?, ?> p = map(predicate);
		String operator = (String) p.get("operator");
		if (is(predicate, MSFPredicateLogical.class)) {
			boolean any = false, all = true;
			for (Object child : (Object[]) p.get("predicates")) {
				boolean match = matches(child, table, row);
				any |= match;
				all &= match;
			}
			return "or".equals(operator) ? any : "not".equals(operator) ? !all : all;
		} else if (is(predicate, MSFPredicateNavigate.class)) {
			Object[] fields = (Object[]) p.get("fields");
			List<Object[]> rows = List.<Object[]>of(row);
			Table at = table;
			for (Object field : fields) {
				int f = at.field(field);
				List<Object[]> next = new ArrayList<Object[]>();
				for (Object[] r : rows) {
					for (String id : r[f] == null ? new String[0] : (String[]) r[f]) {
						next.add(data.table(at.targets[f - 1]).row(id));
					}
				}
				at = data.table(at.targets[f - 1]);
				rows = next;
			}
			for (Object[] r : rows) {
				if (matches(p.get("predicate"), at, r)) {
					return true;
				}
			}
			return false;
		}
		Object value = row[table.field(p.get("field_name"))];
		if (is(predicate, MSFPredicateSpatial.class)) {
			double[] a = ((Shape) value).bounds, b = bounds(p.get("value"), null);
			boolean meet = a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
			boolean within = b[0] <= a[0] && a[2] <= b[2] && b[1] <= a[1] && a[3] <= b[3];
			boolean contains = a[0] <= b[0] && b[2] <= a[2] && a[1] <= b[1] && b[3] <= a[3];
			switch (operator) {
				case "interacts": return meet;
				case "disjoint": return !meet;
				case "within": return within;
				case "contains": return contains;
				case "equal": return within && contains;
				case "overlaps": return meet && !within && !contains;
				case "touches": return meet && (a[0] == b[2] || a[2] == b[0] || a[1] == b[3] || a[3] == b[1]);
				default: throw new SerfException("Unknown spatial operator: " + operator);
			}
		} else if (!is(predicate, MSFPredicate.class)) {
			throw new SerfException("Not a predicate: " + predicate);
		}
		Object wanted = p.get("value");
		if (value == null || wanted == null) {
			return "eq".equals(operator) == (value == wanted) || "ne".equals(operator) && value != wanted;
		}
		int order;
		if (value instanceof String && wanted instanceof String) {
			order = Boolean.FALSE.equals(p.get("match_case"))
				? ((String) value).compareToIgnoreCase((String) wanted) : ((String) value).compareTo((String) wanted);
		} else {
			order = Double.compare(number(value), number(wanted));
		}
		switch (operator) {
			case "eq": return order == 0;
			case "ne": return order != 0;
			case "gt": return order > 0;
			case "lt": return order < 0;
			case "ge": return order >= 0;
			case "le": return order <= 0;
			default: throw new SerfException("Unknown operator: " + operator);
		}
	}

	/** Numbers, dates (also as msf_date), calendars, booleans and kleene values as one number. */
	private static double number(Object value) throws SerfException {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		} else if (value instanceof Date) {
			return ((Date) value).getTime();
		} else if (value instanceof Calendar) {
			return ((Calendar) value).getTimeInMillis();
		} else if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		} else if (value instanceof MSFKleene) {
			return ((MSFKleene) value).value;
		} else if (value instanceof NamedStructure && map(value).get("ms") != null) {
			return ((Number) map(value).get("ms")).doubleValue();
		}
		throw new SerfException("Cannot compare " + value);
	}

	/** The bounding box {xmin, ymin, xmax, ymax} of every coordinate in a geometry value. */
	private static double[] bounds(Object value, double[] box) {
		if (value instanceof Coordinate) {
			Coordinate c = (Coordinate) value;
			box = box == null ? new double[]{c.x, c.y, c.x, c.y}
				: new double[]{Math.min(box[0], c.x), Math.min(box[1], c.y), Math.max(box[2], c.x), Math.max(box[3], c.y)};
		} else if (value instanceof Sector) {
			box = bounds(((Sector) value).coords, box);
		} else if (value instanceof SectorRope) {
			box = bounds(((SectorRope) value).sectors, box);
		} else if (value instanceof Object[]) {
			for (Object o : (Object[]) value) {
				box = bounds(o, box);
			}
		} else if (value instanceof NamedStructure) {
			box = bounds(map(value).values().toArray(), box);
		}
		return box;
	}

	/** A geometry of the data file: its kind, its parts of points, a text string and its bounds. */
	static final class Shape {
		final int code;
		final Coordinate[][] parts;
		final String text;
		final double[] bounds;

		Shape(String spec) {
			String[] words = spec.trim().split("\\s+", 2);
			code = Arrays.asList(KINDS).indexOf(words[0]) + 1;
			if (code == 0) {
				throw new IllegalArgumentException("Unknown geometry kind: " + words[0]);
			}
			String[] t = words[1].trim().split("\\s+", 3);
			text = code == 7 ? t[2] : null;
			String[] parts = code == 7 ? new String[]{t[0] + " " + t[1]} : words[1].split(";");
			this.parts = new Coordinate[parts.length][];
			for (int i = 0; i < parts.length; i++) {
				String[] points = parts[i].split(",");
				this.parts[i] = new Coordinate[points.length];
				for (int j = 0; j < points.length; j++) {
					String[] xy = points[j].trim().split("\\s+");
					this.parts[i][j] = new Coordinate(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
				}
			}
			bounds = MagikServer.bounds(this.parts, null);
		}

		/** The structure MagikConnector builds a FeatureGeometry from. */
		NamedStructure wire(String urn) throws SerfException {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("urn", urn + "/geometry");
			values.put("world_urn", "world/" + data.dataset[0]);
			values.put("cs_name", data.dataset[2]);
			values.put("geom_type", Integer.valueOf(code));
			values.put("gis_world", Boolean.TRUE);
			values.put("bounds_ll", new Coordinate(bounds[0], bounds[1]));
			values.put("bounds_ur", new Coordinate(bounds[2], bounds[3]));
			Object geom;
			switch (code) {
				case 8: case 9: case 10:
					Object[] members = new Object[parts.length];
					for (int i = 0; i < parts.length; i++) {
						members[i] = raw(code - 7 + 3, new Coordinate[][]{parts[i]});
					}
					geom = members;
					break;
				default:
					geom = raw(code, parts);
			}
			values.put("geom", geom);
			return ns(TopLevelGeometry.class, values);
		}

		private RawGeometry raw(int kind, Coordinate[][] rings) {
			RawGeometry raw;
			switch (kind) {
				case 1: case 4:
					RawSimplePoint point = kind == 1 ? new RawPoint() : new RawSimplePoint();
					point.coord = rings[0][0];
					point.drawCoord = rings[0][0];
					point.scale = 1;
					if (kind == 1) {
						((RawPoint) point).node = node(rings[0][0]);
					}
					raw = point;
					break;
				case 2:
					RawChain chain = new RawChain();
					chain.links = new Link[]{link(rings[0], false)};
					raw = chain;
					break;
				case 3:
					RawArea area = new RawArea();
					area.polygons = new Polygon[rings.length];
					for (int i = 0; i < rings.length; i++) {
						area.polygons[i] = new Polygon();
						area.polygons[i].bounds = box(rings[i]);
						area.polygons[i].links = new Link[]{link(rings[i], true)};
						area.polygons[i].holes = new Polygon[0];
					}
					raw = area;
					break;
				case 5:
					RawSimpleChain simpleChain = new RawSimpleChain();
					simpleChain.sectors = new SectorRope(new Sector[]{new SimpleSector(rings[0])});
					raw = simpleChain;
					break;
				case 6:
					// rings follow one another, each after an empty sector; the outside one reversed
					Sector[] sectors = new Sector[2 * rings.length - 1];
					for (int i = 0; i < rings.length; i++) {
						sectors[2 * i] = new SimpleSector(i == 0 ? reversed(rings[0]) : rings[i]);
						if (i > 0) {
							sectors[2 * i - 1] = new SimpleSector(new Coordinate[0]);
						}
					}
					RawSimpleArea simpleArea = new RawSimpleArea();
					simpleArea.sectors = new SectorRope(sectors);
					raw = simpleArea;
					break;
				default:
					RawText label = new RawText();
					label.coord = rings[0][0];
					label.height = 2;
					label.string = text;
					raw = label;
			}
			raw.bounds = box(rings);
			return raw;
		}

		private static Node node(Coordinate c) {
			Node node = new Node();
			node.coord = c;
			return node;
		}

		private static Link link(Coordinate[] coords, boolean outside) {
			Link link = new Link();
			link.bounds = box(coords);
			link.firstNode = node(coords[0]);
			link.lastNode = node(coords[coords.length - 1]);
			link.sectors = new SectorRope(new Sector[]{new SimpleSector(outside ? reversed(coords) : coords)});
			return link;
		}

		private static Coordinate[] reversed(Coordinate[] coords) {
			Coordinate[] result = new Coordinate[coords.length];
			for (int i = 0; i < coords.length; i++) {
				result[i] = coords[coords.length - 1 - i];
			}
			return result;
		}

		private static BoundingBox box(Object coords) {
			double[] b = MagikServer.bounds(coords, null);
			return new BoundingBox(b[0], b[1], b[2], b[3]);
		}
	}

	/** One table of the data file. */
	static final class Table {
		final String name;
		final String external;
		final String[] fields;
		final String[] types;
		final String[] targets;
		final List<Object[]> rows = new ArrayList<Object[]>();

		Table(String[] cols) {
			name = cols[0];
			external = cols[1];
			fields = new String[cols.length - 2];
			types = new String[fields.length];
			targets = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				String[] f = cols[i + 2].split(":");
				fields[i] = f[0];
				types[i] = f[1];
				targets[i] = f.length > 2 ? f[2] : null;
			}
		}

		int field(Object fieldName) throws SerfException {
			int i = Arrays.asList(fields).indexOf(fieldName);
			if (i < 0) {
				throw new SerfException("Unknown field " + fieldName + " of table " + name);
			}
			return i + 1;
		}

		Object[] row(String id) throws SerfException {
			for (Object[] row : rows) {
				if (row[0].equals(name + "/" + id)) {
					return row;
				}
			}
			throw new SerfException("No record " + id + " in table " + name);
		}

		NamedStructure descriptor() throws SerfException {
			Object[] descriptors = new Object[fields.length + 1];
			for (int i = 0; i < fields.length; i++) {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("type", types[i]);
				info.put("external_name", Character.toUpperCase(fields[i].charAt(0)) + fields[i].substring(1).replace('_', ' '));
				info.put("index", Integer.valueOf(i + 1));
				info.put("mandatory", Boolean.valueOf(i == 0));
				if ("string".equals(types[i])) {
					info.put("length", Integer.valueOf(40));
				}
				if ("double".equals(types[i])) {
					info.put("unit_name", "m");
				}
				if (targets[i] != null) {
					info.put("join_type", types[i]);
				}
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("field_name", fields[i]);
				values.put("field_info", info);
				descriptors[i + 1] = ns(targets[i] != null ? MSFJoinFieldDescriptor.class
					: "geometry".equals(types[i]) ? MSFGeometryFieldDescriptor.class : MSFFieldDescriptor.class, values);
			}
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("table_name", name);
			values.put("external_table_name", external);
			values.put("dataset_name", data.dataset[0]);
			values.put("urn", data.dataset[0] + "/" + name);
			values.put("field_descriptors", descriptors);
			return ns(MSFTableDescriptor.class, values);
		}

		/** The record in wire form: its urn, then the field values. */
		Object[] record(Object[] row) throws SerfException {
			Object[] record = row.clone();
			for (int i = 1; i < record.length; i++) {
				if (record[i] instanceof Shape) {
					record[i] = ((Shape) record[i]).wire((String) row[0]);
				} else if (record[i] instanceof String[]) {
					String[] ids = (String[]) record[i];
					Object[] urns = new Object[ids.length];
					for (int j = 0; j < ids.length; j++) {
						urns[j] = targets[i - 1] + "/" + ids[j];
					}
					Map<String, Object> join = new HashMap<String, Object>();
					join.put("count", Integer.valueOf(ids.length));
					join.put("urns", urns);
					join.put("aspect_value", Integer.valueOf(ids.length));
					record[i] = ns(MSFJoinField.class, join);
				}
			}
			return record;
		}
	}

	/** The data file: the dataset {name, external name, coordinate system, description}, tables, styles. */
	static final class Data {
		String[] dataset;
		double[] bounds;
		final Map<String, Table> tables = new LinkedHashMap<String, Table>();
		final Map<String, NamedStructure> styles = new LinkedHashMap<String, NamedStructure>();

		Data(java.io.InputStream in) throws Exception {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
			day.setTimeZone(TimeZone.getTimeZone("UTC"));
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] cols = line.split("\\|", -1);
				for (int i = 0; i < cols.length; i++) {
					cols[i] = cols[i].trim();
				}
				String[] head = cols[0].split("\\s+");
				cols[0] = head[head.length - 1];
				if (head[0].equals("dataset")) {
					dataset = new String[]{cols[0], cols[1], cols[2], cols[3]};
				} else if (head[0].equals("table")) {
					tables.put(cols[0], new Table(cols));
				} else if (head[0].equals("style")) {
					styles.put(cols[0], style(cols));
				} else {
					Table table = table(cols[0]);
					Object[] row = new Object[table.fields.length + 1];
					row[0] = table.name + "/" + cols[1];
					for (int i = 0; i < table.fields.length; i++) {
						String text = cols[i + 2];
						String type = table.targets[i] != null ? "join" : table.types[i];
						row[i + 1] = text.isEmpty() ? null : switch (type) {
							case "integer" -> Integer.valueOf(text);
							case "double" -> Double.valueOf(text);
							case "date" -> day.parse(text);
							case "datetime" -> {
								Calendar c = Calendar.getInstance();
								c.setTime(time.parse(text));
								yield c;
							}
							case "boolean" -> Boolean.valueOf(text);
							case "kleenean" -> new MSFKleene(Arrays.asList("true", "maybe", "false").indexOf(text) + 1);
							case "join" -> text.split("\\s+");
							case "geometry" -> new Shape(text);
							default -> text;
						};
						if (row[i + 1] instanceof Shape) {
							double[] b = ((Shape) row[i + 1]).bounds;
							bounds = bounds == null ? b.clone() : new double[]{Math.min(bounds[0], b[0]),
								Math.min(bounds[1], b[1]), Math.max(bounds[2], b[2]), Math.max(bounds[3], b[3])};
						}
					}
					table.rows.add(row);
				}
			}
		}

		Table table(Object name) throws SerfException {
			Table table = tables.get(name);
			if (table == null) {
				throw new SerfException("Unknown table: " + name);
			}
			return table;
		}

		private NamedStructure style(String[] cols) throws SerfException {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("style_id", Integer.valueOf(cols[0]));
			String[] rgb = (cols[2] + " 0 0").split("\\s+");
			switch (cols[1]) {
				case "line":
					values.put("colour", new Object[]{Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2])});
					values.put("width", Integer.valueOf(cols[3]));
					return ns(MsfLineStyle.class, values);
				case "fill":
					values.put("colour", new Object[]{Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2])});
					values.put("opacity", Integer.valueOf(cols[3]));
					return ns(MsfFillStyle.class, values);
				case "area":
					values.put("outline", styles.get(cols[2]));
					values.put("fill", styles.get(cols[3]));
					return ns(MsfAreaStyle.class, values);
				default:
					values.put("symbol_file", cols[2]);
					values.put("scale", Double.valueOf(cols[3]));
					return ns(MsfPointStyle.class, values);
			}
		}
	}
}
