/*
 * The README's example of serf (a library, not a stand-in): connects a MagikConnector to a Magik
 * server on this machine (the stand-in: MagikSide server PORT), sends service requests, one with
 * a predicate and a geometry built by MagikGeometryFactory, and prints what comes back.
 * Usage: SerfExample PORT
 */
package com.talromex.stubs.magik;

import com.talromex.geospatial.geometry.FeatureCurve;
import com.talromex.geospatial.geometry.FeatureGeometry;
import com.talromex.geospatial.geometry.FeaturePoint;
import com.talromex.geospatial.geometry.FeatureText;
import com.talromex.geospatial.style.AreaStyle;
import com.talromex.geospatial.style.FillStyle;
import com.talromex.geospatial.style.LineStyle;
import com.talromex.geospatial.style.PointStyle;
import com.talromex.gss.connector.metarequest.CancelMetaResponse;
import com.talromex.gss.connector.metarequest.StatusMetaResponse;
import com.talromex.ogc.feature.Feature;
import com.talromex.ogc.geometry.Curve;
import com.talromex.ogc.geometry.Envelope;
import com.talromex.ogc.geometry.GeometryCollection;
import com.talromex.ogc.geometry.Point;
import com.talromex.ogc.geometry.Polygon;
import com.talromex.serf.acpt.MSFAbstractPredicate;
import com.talromex.serf.acpt.MSFDatabaseDescriptor;
import com.talromex.serf.acpt.MSFDate;
import com.talromex.serf.acpt.MSFFieldDescriptor;
import com.talromex.serf.acpt.MSFJoinField;
import com.talromex.serf.acpt.MSFJoinFieldDescriptor;
import com.talromex.serf.acpt.MSFMapElement;
import com.talromex.serf.acpt.MSFRecord;
import com.talromex.serf.acpt.MSFRwoSet;
import com.talromex.serf.acpt.MSFSpatialContext;
import com.talromex.serf.acpt.MSFTableDescriptor;
import com.talromex.serf.acpt.MagikConnector;
import com.talromex.serf.acpt.ServiceCall;
import com.talromex.serf.acpt.ServiceCallResponse;
import com.talromex.serf.acpt.ServiceRequest;
import com.talromex.serf.acpt.ServiceResponse;
import com.talromex.serf.acpt.geometry.MagikGeometryFactory;

import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class SerfExample {

	// MagikConnector.connect sends System.out to standard error, so keep the real one.
	private static final PrintStream OUT = System.out;

	public static void main(String[] args) throws Exception {
		MagikConnector magik = new MagikConnector((Collection<URL>) null);
		magik.connect("localhost", Integer.parseInt(args[0]));
		magik.setTimeout(10000);

		// Hydrants inside a polygon, not named mill lane, installed after 2015.
		MagikGeometryFactory factory = new MagikGeometryFactory();
		List<Point> corners = Arrays.asList(factory.createPoint(-5, -10), factory.createPoint(35, -10),
			factory.createPoint(35, 30), factory.createPoint(-5, 30), factory.createPoint(-5, -10));
		Polygon area = factory.createPolygon(factory.createCompositeCurve(
			Arrays.asList(factory.createLineString(corners))), new ArrayList<Curve>());
		ServiceCall hydrants = new ServiceCall("select");
		hydrants.addParameter("table", "hydrant");
		hydrants.addParameter("predicate", MSFAbstractPredicate.and()
			.addPredicate(MSFAbstractPredicate.within("location", area))
			.addPredicate(MSFAbstractPredicate.ne("name", "mill lane", Boolean.FALSE))
			.addPredicate(MSFAbstractPredicate.gt("installed", new MSFDate(new GregorianCalendar(2015, 0, 1).getTime()))));
		ServiceCall others = new ServiceCall("select");
		others.addParameter("table", Arrays.asList("pipe", "parcel", "label", "valve"));

		ServiceRequest request = new ServiceRequest();
		request.setRequestData("request_id", "example-1");
		request.addServiceCall(hydrants);
		request.addServiceCall(others);
		for (String service : new String[]{"describe_database", "map_elements", "spatial_context", "styles"}) {
			request.addServiceCall(new ServiceCall(service));
		}
		ServiceCall bad = new ServiceCall("select");
		bad.addParameter("table", "no_such_table");
		request.addServiceCall(bad);
		request.addServiceCall(new ServiceCall("no_such_service"));

		ServiceResponse response = (ServiceResponse) magik.sendReceive(request);
		OUT.println("response status: " + response.headerData("status"));
		for (ServiceCallResponse answer : response) {
			OUT.println("== " + answer.getServiceName());
			for (Iterator<String> keys = answer.dataKeyIterator(); keys.hasNext(); ) {
				String key = keys.next();
				print(key, answer.getData(key), "  ");
			}
		}

		OUT.println("== status and cancel of example-1");
		StatusMetaResponse status = new StatusMetaResponse("example-1", metaCall(magik, "status", "example-1"));
		OUT.println("  " + status.getAllProperties());
		CancelMetaResponse cancel = new CancelMetaResponse("example-1", metaCall(magik, "cancel", "example-1"));
		OUT.println("  cancelled: " + cancel.isCancelled());
		magik.disconnect();
	}

	private static ServiceResponse metaCall(MagikConnector magik, String service, String requestId) throws Exception {
		ServiceCall call = new ServiceCall(service);
		call.addParameter("request_id", requestId);
		ServiceRequest request = new ServiceRequest();
		request.addServiceCall(call);
		return (ServiceResponse) magik.sendReceive(request);
	}

	private static void print(String label, Object value, String indent) {
		if (value instanceof MSFRwoSet) {
			MSFRwoSet set = (MSFRwoSet) value;
			OUT.println(indent + label + ": " + set.size() + " features, bounds " + text(set.getEnvelope()));
			for (Feature feature : set) {
				MSFRecord record = (MSFRecord) feature;
				OUT.println(indent + "  " + record.getId() + " (" + record.getFeatureType().getTitle() + ")");
				for (String field : record.getFieldNames()) {
					OUT.println(indent + "    " + field + " = " + text(record.getPropertyValue(field)));
				}
			}
		} else if (value instanceof MSFTableDescriptor) {
			MSFTableDescriptor table = (MSFTableDescriptor) value;
			OUT.println(indent + label + ": table " + table.getQualifiedName() + " \"" + table.getTitle() + "\"");
			for (Iterator<MSFFieldDescriptor> i = table.fieldDescriptorIterator(); i.hasNext(); ) {
				MSFFieldDescriptor field = i.next();
				OUT.println(indent + "  " + field.getName() + " \"" + field.getExternalName() + "\" "
					+ field.getType().getSimpleName() + (field.isGeometry() ? " (geometry)" : "")
					+ (field.isJoin() ? " (join " + ((MSFJoinFieldDescriptor) field).getJoinType() + ")" : ""));
			}
		} else if (value instanceof MSFDatabaseDescriptor) {
			MSFDatabaseDescriptor db = (MSFDatabaseDescriptor) value;
			for (String dataset : db.getDatasetNames()) {
				OUT.println(indent + label + ": dataset " + dataset + " \"" + db.getExternalName(dataset) + "\"");
				for (String table : db.getCollectionNames(dataset)) {
					print("collection", db.getCollection(dataset, table), indent + "  ");
				}
			}
		} else if (value instanceof MSFSpatialContext) {
			MSFSpatialContext context = (MSFSpatialContext) value;
			OUT.println(indent + label + ": " + context.getName() + " (" + context.getIdentifier() + ") "
				+ context.getDescription());
			for (Object key : context.getSpatialContextElements().keySet()) {
				OUT.println(indent + "  " + key + " = " + text(context.getSpatialContextElements().get(key)));
			}
		} else if (value instanceof MSFMapElement) {
			MSFMapElement element = (MSFMapElement) value;
			OUT.println(indent + label + ": " + element.getType() + " " + element.getFullName() + " key "
				+ element.getKey() + " " + element.getCurrentVisibility());
			for (MSFMapElement child : element.getChildren()) {
				print("child", child, indent + "  ");
			}
		} else if (value instanceof Object[]) {
			for (Object item : (Object[]) value) {
				print(label, item, indent);
			}
		} else {
			OUT.println(indent + label + ": " + text(value));
		}
	}

	private static String text(Object value) {
		if (value instanceof FeatureGeometry) {
			FeatureGeometry geometry = (FeatureGeometry) value;
			String detail = "";
			if (value instanceof FeaturePoint) {
				detail = " at " + xy((Point) value);
			} else if (value instanceof FeatureText) {
				detail = " \"" + ((FeatureText) value).getString() + "\" at " + xy(((FeatureText) value).getLocation());
			} else if (value instanceof FeatureCurve) {
				detail = " from " + xy(((Curve) value).getStartPoint()) + " to " + xy(((Curve) value).getEndPoint());
			} else if (value instanceof GeometryCollection) {
				detail = " of " + ((GeometryCollection) value).getNumGeometries();
			}
			return value.getClass().getSimpleName() + " " + geometry.getFeatureGeometryType() + detail + ", bounds " + text(geometry.getEnvelope())
				+ " in " + geometry.getCoordinateSystemName();
		} else if (value instanceof Point) {
			return xy((Point) value);
		} else if (value instanceof Envelope) {
			Envelope box = (Envelope) value;
			return "[" + box.getMinX() + " " + box.getMinY() + ", " + box.getMaxX() + " " + box.getMaxY() + "]";
		} else if (value instanceof MSFDate) {
			return String.format("%tF", ((MSFDate) value).getCalendar());
		} else if (value instanceof Calendar) {
			return String.format("%tF %<tR", value);
		} else if (value instanceof MSFJoinField) {
			return "join " + ((MSFJoinField) value).getURNs();
		} else if (value instanceof LineStyle) {
			LineStyle line = (LineStyle) value;
			return "line style " + line.getStyleId() + " " + line.getColour() + " width " + line.getWidth();
		} else if (value instanceof FillStyle) {
			FillStyle fill = (FillStyle) value;
			return "fill style " + fill.getStyleId() + " " + fill.getColour() + " opacity " + fill.getOpacity();
		} else if (value instanceof AreaStyle) {
			AreaStyle area = (AreaStyle) value;
			return "area style " + area.getStyleId() + " outline " + area.getOutline().getStyleId() + " fill " + area.getFill().getStyleId();
		} else if (value instanceof PointStyle) {
			PointStyle point = (PointStyle) value;
			return "point style " + point.getStyleId() + " " + point.getSymbolFile() + " scale " + point.getScale();
		}
		return String.valueOf(value);
	}

	private static String xy(Point point) {
		return "(" + point.getX() + " " + point.getY() + ")";
	}
}
