/*
 * Exchanges requests and replies with a Magik process over a TCP socket, on top of the AcptAcp
 * channel. connect opens the socket and, on first use, builds one union marshalling type from
 * basic, container, named-structure and geometry types. sendReceive then serialises a request,
 * writes it with that type, reads the reply and deserialises it. serialise turns maps,
 * collections, arrays and MagikSerialisable objects into property lists, object arrays and
 * NamedStructures; deserialise reverses this, resolving named structures through the static
 * TYPEMAP and turning top-level geometries into FeatureGeometry objects. TYPEMAP is shared by all
 * instances and must be loaded, through the URL constructor or createTypeMappings, before names
 * can be resolved.
 */
package com.talromex.serf.acpt;

import com.talromex.core.acp.AcptAcp;
import com.talromex.core.acpt.AbstractType;
import com.talromex.core.acpt.AcptException;
import com.talromex.core.acpt.AcptType;
import com.talromex.core.acpt.BuiltinType;
import com.talromex.core.acpt.ElDef;
import com.talromex.core.acpt.LongVectorType;
import com.talromex.core.acpt.StructFromVecType;
import com.talromex.core.acpt.StructType;
import com.talromex.core.acpt.UnionType;
import com.talromex.core.geometry.basic.BoundingBox;
import com.talromex.geospatial.geometry.FeatureGeometry;
import com.talromex.geospatial.geometry.FeatureGeometryType;
import com.talromex.serf.acpt.geometry.Area;
import com.talromex.serf.acpt.geometry.Chain;
import com.talromex.serf.acpt.geometry.GeometryExchangeElement;
import com.talromex.serf.acpt.geometry.GeometryExchangeRope;
import com.talromex.serf.acpt.geometry.Link;
import com.talromex.serf.acpt.geometry.MsfFeatureGeometry;
import com.talromex.serf.acpt.geometry.Node;
import com.talromex.serf.acpt.geometry.Point;
import com.talromex.serf.acpt.geometry.Polygon;
import com.talromex.serf.acpt.geometry.RawArea;
import com.talromex.serf.acpt.geometry.RawChain;
import com.talromex.serf.acpt.geometry.RawPoint;
import com.talromex.serf.acpt.geometry.RawSimpleArea;
import com.talromex.serf.acpt.geometry.RawSimpleChain;
import com.talromex.serf.acpt.geometry.RawSimplePoint;
import com.talromex.serf.acpt.geometry.RawText;
import com.talromex.serf.acpt.geometry.SimpleArea;
import com.talromex.serf.acpt.geometry.SimpleAreaSet;
import com.talromex.serf.acpt.geometry.SimpleChain;
import com.talromex.serf.acpt.geometry.SimpleChainSet;
import com.talromex.serf.acpt.geometry.SimplePoint;
import com.talromex.serf.acpt.geometry.SimplePointSet;
import com.talromex.serf.acpt.geometry.Text;
import com.talromex.serf.acpt.geometry.TopLevelGeometry;
import com.talromex.serf.util.URLHelper;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class MagikConnector extends AcptAcp {

	private static AcptType areaType;
	private static AcptType[] basicTypes = null;
	private static AcptType chainType;
	private static StructType geomType = null;
	/**
	 * Matches any array of reference type, such as String[], but not primitive arrays like int[],
	 * which serialise and deserialise pass through unchanged.
	 */
	private static Class<?> objectArrayClass = new Object[0].getClass();
	private static AcptType pointType;
	private static AcptType simpleAreaType;
	private static AcptType simpleChainType;
	private static AcptType textType;

	private static AcptType kleeneType;

	/**
	 * Geometry codes read from TopLevelGeometry.getGeomType; createFeatureGeometry and
	 * featureGeometryTypeFor switch on them, and a code outside 1 to 10 yields null.
	 */
	private static final int POINT = 1;
	private static final int CHAIN = 2;
	private static final int AREA = 3;
	private static final int SIMPLE_POINT = 4;
	private static final int SIMPLE_CHAIN = 5;
	private static final int SIMPLE_AREA = 6;
	private static final int TEXT = 7;
	private static final int SIMPLE_POINT_SET = 8;
	private static final int SIMPLE_CHAIN_SET = 9;
	private static final int SIMPLE_AREA_SET = 10;

	/**
	 * Caches the Java class resolved for each Magik type name; deserialise fills it while holding
	 * the typesSeen lock.
	 */
	private static Map<String, Class<?>> typeClasses = Collections.synchronizedMap(new HashMap<String,Class<?>>());

	/**
	 * Shared by every instance and static method; each URL constructor call and each
	 * createTypeMappings call adds the bundled mappings and the given user mappings to it again.
	 */
	private static final TypeMappings TYPEMAP = new TypeMappings();

	/**
	 * Magik type names whose class lookup has already been attempted; deserialise guards it with
	 * its own monitor.
	 */
	private static Set<String> typesSeen = new HashSet<String>();

    private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.serf.acpt.resources.MagikConnectorBundle");

	/**
	 * Built lazily by connect unless set beforehand through setDataMarshallingType; every
	 * putObject and getObject call uses it.
	 */
	private AcptType atomicType = null;

	private Socket client;

	/**
	 * Loads no type mappings, so named structures resolve only if TYPEMAP was filled elsewhere.
	 */
	public MagikConnector() {
		super(false);
	}

	protected MagikConnector(final boolean autoStart) {
		super(autoStart);
	}

	/**
	 * Adds the bundled configuration first, then each user configuration in the order the
	 * collection iterates; a null collection skips the user step.
	 */
	public MagikConnector(Collection<URL> userConfigurations) throws IOException, JDOMException {
		super(false);
		Document configuration = getConfiguration();
        TYPEMAP.addTypeMappings(configuration);
        Document userConfiguration = null;
        if (userConfigurations != null) {
        	for (URL userConfigURL : userConfigurations) {
                userConfiguration = getUserConfiguration(userConfigURL);
                TYPEMAP.addTypeMappings(userConfiguration);
            }
        }
	}

	/**
	 * Loads mappings the same way as the URL constructor without creating a connector, and returns
	 * the shared static mapping object itself.
	 */
	public static TypeMappings createTypeMappings(Collection<URL> userConfigurations) throws IOException, JDOMException {
		Document configuration = getConfiguration();
		TYPEMAP.addTypeMappings(configuration);
		Document userConfiguration = null;
		if (userConfigurations != null) {
	        for (URL userConfigURL : userConfigurations) {
	            userConfiguration = getUserConfiguration(userConfigURL);
	            TYPEMAP.addTypeMappings(userConfiguration);
	        }
		}
		return TYPEMAP;
	}

	/**
	 * Reads resources/serf_config.xml relative to this class's package on the classpath.
	 */
	private static Document getConfiguration() throws IOException, JDOMException {
		URL serfConfigUrl = MagikConnector.class.getResource("resources/serf_config.xml");
		SAXBuilder saxBuilder = new SAXBuilder();
		return saxBuilder.build(URLHelper.safeOpenStream(serfConfigUrl));
	}

	private static Document getUserConfiguration(URL userConfig) throws IOException, JDOMException {
		SAXBuilder saxBuilder = new SAXBuilder();
		return saxBuilder.build(userConfig);
	}



	/**
	 * Recursively converts a received value. Property lists become HashMaps, whose keys and values
	 * MagikPropertyList deserialises in turn. Reference-type arrays are converted element by
	 * element in place, Dates are wrapped as MSFDate, and named structures become Java objects.
	 * Any other value, and a NamedStructure whose name has no stored class, is returned as it is.
	 */
	protected static Object deserialise(final Object data) throws SerfException {
		if (data instanceof MagikPropertyList) {
			return ((MagikPropertyList) data).toHashMap();
		} else if (objectArrayClass.isInstance(data)) {
			final Object[] array = (Object[]) data;
			for (int i = 0; i < array.length; i++) {
				array[i] = deserialise(array[i]);
			}
			return array;
		} else if (data instanceof Date) {
			return new MSFDate((Date) data);
		} else if (data instanceof NamedStructure) {
			final NamedStructure ns = (NamedStructure) data;
			// Inner data is converted first, so the constructor called below receives already
			// deserialised values, such as a HashMap instead of a MagikPropertyList.
			ns.data = deserialise(ns.data);
			// One lock for the check and the store, so no thread sees a name as seen before its class
			// is stored.
			synchronized (typesSeen) {
				if (!typesSeen.contains(ns.typeName)) {
					typesSeen.add(ns.typeName);
					try {
						// A null result is treated as no mapping for this Magik name and raised as
						// SerfException.
						String javaName = getJavaName(ns.typeName);
						if (javaName == null) {
							throw new SerfException(MessageFormat.format(res.getString("NoJavaClassFound_001"), ns.typeName));
						}
						Class<?> nsClass = Class.forName(javaName);
						if (nsClass == null) {
							throw new SerfException(MessageFormat.format(res.getString("NoJavaClassFound_002"), ns.typeName));
						}
						typeClasses.put(ns.typeName, nsClass);
					}
					catch (ClassNotFoundException cnfe) {
							throw new SerfException(MessageFormat.format(res.getString("NoJavaClassFound_003"), ns.typeName));
					}
				}
			}



			// If no class was stored for the name, the NamedStructure itself falls through and is
			// returned.
			final Class<?> nsClass = typeClasses.get(ns.typeName);
			if (nsClass != null) {
				Object result;
				try {
					// getConstructor finds only public constructors, so each mapped class needs a
					// public constructor taking a single NamedStructure. Any failure, including
					// one thrown inside that constructor, is rethrown as SerfException naming the
					// Java class.
					Constructor<?> constructor = nsClass.getConstructor(
							new Class[]{NamedStructure.class});
					result = constructor.newInstance(new Object[]{ns});
				} catch (Throwable t) {
					throw new SerfException(MessageFormat.format(res.getString("CannotConstructClass"), getJavaName(ns.typeName), t.getMessage()), t);
				}
				// Geometry results are handed back as FeatureGeometry objects rather than as the
				// raw top-level structure.
				if (result instanceof TopLevelGeometry) {
					result = createFeatureGeometry((TopLevelGeometry) result);
				}
				return result;
			}
		}
		return data;
	}



	/**
	 * When the top-level structure carries neither a geometry nor a geometry list, it is wrapped
	 * as an MsfFeatureGeometry tagged only with its kind; otherwise the code picks the concrete
	 * class. For example, code 6 with both empty gives an MsfFeatureGeometry of POLYGON, while
	 * code 6 with data gives a SimpleArea. The code must not be null, since the switch unboxes it,
	 * and an unknown code returns null.
	 */
	public static FeatureGeometry createFeatureGeometry(TopLevelGeometry msfGeometry) {
		FeatureGeometry geometry = null;
		final Integer type = msfGeometry.getGeomType();

		if (msfGeometry.getGeometry() == null && msfGeometry.getGeometries() == null) {
			FeatureGeometryType featureGeometryType = featureGeometryTypeFor(type);
			geometry = new MsfFeatureGeometry(msfGeometry, featureGeometryType);
		} else {
			switch (type) {
				case POINT:
					geometry = new Point(msfGeometry);
					break;
				case CHAIN:
					geometry = new Chain(msfGeometry);
					break;
				case AREA:
					geometry = new Area(msfGeometry);
					break;
				case SIMPLE_POINT:
					geometry = new SimplePoint(msfGeometry);
					break;
				case SIMPLE_CHAIN:
					geometry = new SimpleChain(msfGeometry);
					break;
				case SIMPLE_AREA:
					geometry = new SimpleArea(msfGeometry);
					break;
				case TEXT:
					geometry = new Text(msfGeometry);
					break;
				case SIMPLE_POINT_SET:
					geometry = new SimplePointSet(msfGeometry);
					break;
				case SIMPLE_CHAIN_SET:
					geometry = new SimpleChainSet(msfGeometry);
					break;
				case SIMPLE_AREA_SET:
					geometry = new SimpleAreaSet(msfGeometry);
					break;
				default:
					geometry = null;
			}
		}
		return geometry;
	}


	/**
	 * Points and simple points both map to POINT, chains and simple chains to CURVE, and both AREA
	 * and SIMPLE_AREA_SET map to MULTI_POLYGON.
	 */
	private static FeatureGeometryType featureGeometryTypeFor(Integer typeId) {
		FeatureGeometryType featureGeometryType;
		switch (typeId) {
			case POINT:
			case SIMPLE_POINT:
				featureGeometryType = FeatureGeometryType.POINT;
				break;
			case CHAIN:
			case SIMPLE_CHAIN:
				featureGeometryType = FeatureGeometryType.CURVE;
				break;
			case AREA:
				featureGeometryType = FeatureGeometryType.MULTI_POLYGON;
				break;
			case SIMPLE_AREA:
				featureGeometryType = FeatureGeometryType.POLYGON;
				break;
			case TEXT:
				featureGeometryType = FeatureGeometryType.TEXT;
				break;
			case SIMPLE_POINT_SET:
				featureGeometryType = FeatureGeometryType.MULTI_POINT;
				break;
			case SIMPLE_CHAIN_SET:
				featureGeometryType = FeatureGeometryType.MULTI_CURVE;
				break;
			case SIMPLE_AREA_SET:
				featureGeometryType = FeatureGeometryType.MULTI_POLYGON;
				break;
			default:
				featureGeometryType = null;
				break;
		}
		return featureGeometryType;
	}

	/**
	 * Builds the shared basic types once, keyed on geomType being null, and also sets kleeneType.
	 * Each call returns a new list, so makeDataMarshallingType can append to it without changing
	 * basicTypes.
	 */
	private static List<AcptType> getBasicTypes() throws AcptException {
		final List<AcptType> elems = new ArrayList<AcptType>();

		if (geomType == null){
			final StructType elemType =
				new StructType(GeometryExchangeElement.class,
				new String[]{"type", "ropes"},
				new AcptType[]{BuiltinType.INT32,
				new LongVectorType(BuiltinType.SECTOR_ROPE)},
				new boolean[]{false, false});

			geomType =
				new StructType(GeometryExchangeRope.class,
				new String[]{"type", "srid", "elements"},
				new AcptType[]{BuiltinType.INT32, BuiltinType.INT32,
				new LongVectorType(elemType)},
				new boolean[]{false, true, false});

			kleeneType = new StructType(MSFKleene.class,
				new String[]{"value"},
				new AcptType[]{BuiltinType.INT32},
				new boolean[]{false});

			// List order fixes the union tags. makeUnionType numbers elements from 1, so INT32 is
			// tag 1, geomType tag 15 and the INT64 vector tag 19; inserting or reordering an entry
			// shifts every later tag.
			basicTypes = new AcptType[] {
					BuiltinType.INT32,
					BuiltinType.BIGINT,
					BuiltinType.LONG_STRING16,
					BuiltinType.FLOAT64,
					BuiltinType.FLOAT32,
					BuiltinType.CALENDAR_DATE_TIME,
					BuiltinType.DATE,
					BuiltinType.UNSET,
					BuiltinType.BOOL,
					kleeneType,
					BuiltinType.COORD3D,
					BuiltinType.COORD,
					BuiltinType.SIMPLE_SECTOR,
					BuiltinType.SECTOR_ROPE,
					geomType,
					new LongVectorType(BuiltinType.UINT8),
					new LongVectorType(BuiltinType.INT8),
					new LongVectorType(BuiltinType.FLOAT64),
					new LongVectorType(BuiltinType.INT64)};
		}

		for (int i = 0; i < basicTypes.length; i++) {
			elems.add(basicTypes[i]);
		}

		return elems;
	}

	public static String getJavaName(String magikName) {
		return TYPEMAP.getJavaName(magikName);
	}

	public static String getMagikName(String javaName) {
		return TYPEMAP.getMagikName(javaName);
	}

	/**
	 * Builds the geometry structure types and stores the top-level ones in the static fields as a
	 * side effect. It returns ten types whose order sets their union tags at 23 to 32, after the
	 * 22 types added before them.
	 */
	private static AcptType[] initGeometryTypes() throws AcptException {
		// A bounding box is read as a vector of four FLOAT64 values mapped onto BoundingBox.
		final int BOUNDSSIZE = 4;

		final AcptType boundsType = new StructFromVecType(BoundingBox.class,
			BuiltinType.FLOAT64, BOUNDSSIZE);

		final ElDef boundsDef = new ElDef("bounds", boundsType);

		final ElDef coordDef = new ElDef("coord", BuiltinType.COORD);

		final AcptType nodeType = new StructType(Node.class,
			new ElDef[]{coordDef});

		final AcptType linkType = new StructType(Link.class,
			new ElDef[]{
				boundsDef,
				new ElDef("firstNode", nodeType),
				new ElDef("lastNode", nodeType),
				new ElDef("sectors", BuiltinType.SECTOR_ROPE)});

		final AcptType simplePointType = new StructType(RawSimplePoint.class,
			new ElDef[]{
				coordDef,
				new ElDef("drawCoord", BuiltinType.COORD),
				new ElDef("z", BuiltinType.FLOAT32, true),
				new ElDef("orientation", BuiltinType.FLOAT32),
				new ElDef("scale", BuiltinType.FLOAT32),
				new ElDef("mirror", BuiltinType.BOOL)});

		pointType = new StructType(RawPoint.class,
			new ElDef[]{
				new ElDef("coord", BuiltinType.COORD),
				new ElDef("drawCoord", BuiltinType.COORD),
				new ElDef("z", BuiltinType.FLOAT32, true),
				new ElDef("orientation", BuiltinType.FLOAT32),
				new ElDef("scale", BuiltinType.FLOAT32),
				new ElDef("mirror", BuiltinType.BOOL),
				new ElDef("node", nodeType)});

		chainType = new StructType(RawChain.class,
			new ElDef[]{boundsDef,
				new ElDef("links", new LongVectorType(linkType))});

		// A hole is a polygon without holes of its own; a polygon carries
		// its holes followed by its own links.

		final AcptType holeType = new StructType(Polygon.class,
			new ElDef[]{boundsDef,
				new ElDef("links", new LongVectorType(linkType))});

		final AcptType polygonType = new StructType(Polygon.class,
			new ElDef[]{boundsDef,
				new ElDef("holes", new LongVectorType(holeType)),
				new ElDef("links", new LongVectorType(linkType))});

		areaType = new StructType(RawArea.class,
			new ElDef[]{boundsDef,
				new ElDef("polygons", new LongVectorType(polygonType))});

		simpleChainType = new StructType(RawSimpleChain.class,
			new ElDef[]{boundsDef, new ElDef("sectors", BuiltinType.SECTOR_ROPE)});

		simpleAreaType = new StructType(RawSimpleArea.class,
			new ElDef[]{boundsDef, new ElDef("sectors", BuiltinType.SECTOR_ROPE)});

		textType = new StructType(RawText.class,
			new ElDef[]{boundsDef,
				new ElDef("coord", BuiltinType.COORD),
				new ElDef("height", BuiltinType.FLOAT32),
				new ElDef("orientation", BuiltinType.FLOAT32),
				new ElDef("just", BuiltinType.UINT16),
				new ElDef("string", BuiltinType.LONG_STRING16)});

		return new AcptType[]{
				pointType,
				chainType,
				areaType,
				simplePointType,
				simpleChainType,
				simpleAreaType,
				textType,
				nodeType,
				linkType,
				polygonType};
	}

	/**
	 * Assembles the full marshalling type from the basic types, then a vector of any value,
	 * MagikPropertyList, NamedStructure and the geometry types, all joined into one union. The
	 * abstract type fills the element and data slots before the union exists and is then
	 * instantiated with that union, so those slots can hold any member of it.
	 */
	protected static AcptType makeDataMarshallingType() throws AcptException {
		final List<AcptType> elems = getBasicTypes();

		final AbstractType abstractType = new AbstractType();

		elems.add(new LongVectorType(abstractType, Object.class));

		// Maps MagikPropertyList through its keysAndValues array, whose elements may be any union
		// member.
		final LongVectorType lvt = new LongVectorType(MagikPropertyList.class,
			"keysAndValues", abstractType, Object.class);
		lvt.name = "MagikPropertyList";
		elems.add(lvt);

		final StructType nsType = new StructType(NamedStructure.class,
			new String[]{"typeName", "data"},
			new AcptType[]{BuiltinType.LONG_STRING16, abstractType},
			new boolean[]{false, false});
		elems.add(nsType);

		final AcptType[] topLevelGeomTypes = initGeometryTypes();

		for (int i = 0; i < topLevelGeomTypes.length; i++) {
			elems.add(topLevelGeomTypes[i]);
		}

		final Vector<AcptType> vElems = new Vector<AcptType>(elems);

		final AcptType unionType = makeUnionType(vElems);

		return abstractType.instantiate(unionType);
	}

	/**
	 * Tags start at 1, so the element at index i gets tag i + 1.
	 */
	private static AcptType makeUnionType(final Vector<AcptType> elems) throws AcptException {
		final int n = elems.size();
		final ElDef[] defs = new ElDef[n];
		for (int i = 0; i < n; i++) {
			defs[i] = new ElDef(i + 1, elems.elementAt(i));
		}
		return new UnionType(defs);
	}

	/**
	 * Copies any array, primitive ones included, into a new list with primitives boxed; for
	 * example, int[]{1, 2} gives [1, 2] as Integers, and null gives an empty list. For a
	 * non-array, Array.getLength throws IllegalArgumentException and the value is then cast to
	 * List, so any other type ends in ClassCastException.
	 */
	public static List toList(Object in) {
		if (in == null) {
			return new ArrayList<Object>();
		}
		try {
			final int length= Array.getLength(in);
			final ArrayList list = new ArrayList(length);
			for(int i = 0; i < length; i++) {
				list.add(Array.get(in,i));
			}
			return list;
		} catch (final IllegalArgumentException iae) {
			return (List)in;
		}
	}

	/**
	 * The marshalling type is built only on the first connect and is reused after a reconnect; any
	 * previous socket is closed before the new one opens.
	 */
	public void connect(final String host, final int port) throws Exception {
		if(atomicType == null) {
			atomicType = makeDataMarshallingType();
		}
		disconnect();
		client = new Socket(host, port);
		// Disables Nagle's algorithm, so each small request is sent at once rather than held back
		// to join later data.
		client.setTcpNoDelay(true);
		// The channels must point at the new socket's streams before initInstance runs.
		resetChannels(client.getInputStream(), client.getOutputStream());
		super.initInstance();
		// Redirects standard output to standard error for the whole JVM, not just for this
		// connector.
		System.setOut(System.err);
		setAutoFlush(false);
	}

	/**
	 * The finally block clears client even when close throws, so sendReceive reports a broken
	 * connection afterwards and connect starts fresh.
	 */
	public synchronized void disconnect() {
		if (client != null) {
			try {
				client.close();
			} catch (final IOException e) {
				return;
			} finally {
				client = null;
			}
		}

	}
	/**
	 * Logs at debug level the nested data of a NamedStructure and, for an array, the superclass
	 * chain of each non-primitive component type level; result must not be null.
	 */
	public void dump(final Object result) {

		Class cl = result.getClass();
		if (cl.isAssignableFrom(NamedStructure.class)) {

			getLogger().debug("a NamedStructure");
			dump(((NamedStructure) result).data);
		}
		while (cl.isArray()) {
			cl = cl.getComponentType();
			if (!cl.isPrimitive()) {
				for (Class s = cl; s != null; s = s.getSuperclass()) {
					getLogger().debug(s.getName() + " extends");
				}
			}

		}

	}

	private Logger getLogger() {
		return Logger.getLogger(this.getClass());
	}

	/**
	 * Needs connect to have run, since client is null before that and after disconnect.
	 */
	public	boolean isConnected() {
		return client.isConnected();
	}

	/**
	 * Synchronized, so each request and its reply use the stream as a pair and calls from several
	 * threads cannot interleave; with no connection it throws SerfException.
	 */
	public	synchronized	Object sendReceive(final Object request)
		throws SerfException, AcptException {
		if (client != null) {
			final Object packet = serialise(request);
			putObject(atomicType, packet);
			final Object result = getObject(atomicType);
			return deserialise(result);
		}
		throw new SerfException(res.getString("BrokenConnection"));
	}

	public	synchronized	Object sendReceiveWithDebug(final Object request)
		throws Exception {
		if (client != null) {
			final Object packet = serialise(request);
			putObject(atomicType, packet);
			final Object result = getObject(atomicType);
			// Dump runs before deserialise because deserialise rewrites arrays in place.
			dump(result);
			return deserialise(result);
		}
		throw new Exception("Connection to Magik broken");
	}

	/**
	 * Recursively converts an outgoing value. Maps become MagikPropertyLists with converted keys
	 * and values, lists and sets become new Object arrays, reference-type arrays are converted in
	 * place, and MagikSerialisable objects become NamedStructures with converted data. Long
	 * becomes BigInteger, Short and Byte become Integer, and BigDecimal becomes BigInteger when
	 * its scale is zero or less, else double; for example, 12.50 (scale 2) becomes 12.5 and 1E+3
	 * (scale -3) becomes 1000.
	 */
	protected static Object serialise(Object data) throws SerfException {
		if (data instanceof Map) {
			final Map<String, Object> ht = (Map) data;
			// The list holds 1 + 2 × size slots with slot 0 left null for no parent, so a
			// two-entry map gives five slots, with keys at 1 and 3 and values at 2 and 4.
			final MagikPropertyList mpl = new MagikPropertyList(ht.size());
			final Iterator en = ht.entrySet().iterator();
			while (en.hasNext()) {
				final Map.Entry<String, Object> entry = (Map.Entry) en.next();
				mpl.add(serialise(entry.getKey()), serialise(entry.getValue()));
			}
			return mpl;
		} else if (data instanceof List) {
			final List vt = (List) data;
			final int n = vt.size();
			final Object[] array = new Object[n];
			for (int i = 0; i < n; i++) {
				array[i] = serialise(vt.get(i));
			}
			return array;
		} else if (data instanceof Set) {
			final Set s = (Set) data;
			final int n = s.size();
			// toArray gives a fresh array, so converting its elements leaves the set unchanged.
			final Object[] array = s.toArray();
			for (int i = 0; i < n; i++) {
				array[i] = serialise(array[i]);
			}
			return array;
		} else if (objectArrayClass.isInstance(data)) {
			final Object[] ov = (Object[]) data;
			final int n = ov.length;
			for (int i = 0; i < n; i++) {
				ov[i] = serialise(ov[i]);
			}
			return ov;
		} else if (data instanceof MagikSerialisable) {
			final NamedStructure ns =
				((MagikSerialisable) data).toMagik();
			ns.data = serialise(ns.data);
			return ns;
		} else {
			if (data instanceof Long) {
				data = new BigInteger(((Long) data).toString());
			} else if (data instanceof Short) {
				data = ((Short) data).intValue();
			} else if (data instanceof Byte) {
				data = ((Byte) data).intValue();
			} else if (data instanceof BigDecimal) {
				final BigDecimal bd = (BigDecimal) data;
				if (bd.scale() <= 0) {
					data = bd.toBigInteger();
				} else {
					data = bd.doubleValue();
				}
			}
			return data;
		}
	}

	/**
	 * Sets the socket read timeout in milliseconds, where 0 waits without limit; a connected
	 * client is required.
	 */
	public void setTimeout(final int value)
		throws SocketException {

		client.setSoTimeout(value);
	}

	protected AcptType getDataMarshallingType() {
		return atomicType;
	}

	/**
	 * A type set here before connect is kept, since connect builds one only when atomicType is
	 * null.
	 */
	protected void setDataMarshallingType(AcptType type) {
		atomicType = type;
	}

}
