/*
 * Stand-in for GeoTools' ShapefileDataStore, which is not published in a public Maven repository: only the members that
 * com.daltevex.data.table.ShapefileTableModel calls, written from that caller. It reads the shapes of an ESRI .shp file
 * into JTS geometries (a first "geometry" attribute) and the attributes from the .dbf file beside it (with javadbf).
 * Z and M values are dropped; multipatch shapes are not read.
 */
package org.geotools.data.shapefile;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

public class ShapefileDataStore {
    private static final int NULL_SHAPE = 0;
    private static final int POINT = 1;
    private static final int POLYLINE = 3;
    private static final int POLYGON = 5;
    private static final int MULTIPOINT = 8;
    private static final int MULTIPATCH = 31;

    private final URL url;
    private final GeometryFactory geometryFactory = new GeometryFactory();

    public ShapefileDataStore(URL url) {
        this.url = url;
    }

    /**
     * @return the name of the shapefile without its extension
     */
    public String[] getTypeNames() {
        final String path = url.getPath();
        return new String[]{path.substring(path.lastIndexOf('/') + 1, path.length() - 4)};
    }

    /**
     * This stub reads the whole .shp and .dbf into memory on each call and ignores the type name
     * argument, unlike GeoTools, which throws an IOException for a type name the store does not
     * hold.
     */
    public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
        final ByteBuffer shp = ByteBuffer.wrap(readAll(url));
        final int shapeType = shp.order(ByteOrder.LITTLE_ENDIAN).getInt(32);
        final List<Geometry> geometries = new ArrayList<Geometry>();
        int position = 100;
        while (position + 12 <= shp.limit()) {
            final int contentLength = shp.order(ByteOrder.BIG_ENDIAN).getInt(position + 4) * 2;
            shp.order(ByteOrder.LITTLE_ENDIAN).position(position + 8);
            geometries.add(readShape(shp));
            position += 8 + contentLength;
        }

        final List<AttributeDescriptor> descriptors = new ArrayList<AttributeDescriptor>();
        // This stub names the geometry attribute "geometry", while GeoTools' shapefile store names
        // it "the_geom".
        descriptors.add(new AttributeDescriptor("geometry", getBinding(shapeType)));
        final List<SimpleFeature> features = new ArrayList<SimpleFeature>();
        final String shpName = url.toExternalForm();
        final String dbfName = shpName.substring(0, shpName.length() - 3) + (shpName.endsWith("SHP") ? "DBF" : "dbf");
        final InputStream in = new URL(dbfName).openStream();
        try {
            final DBFReader reader = new DBFReader(in);
            for (int i = 0; i < reader.getFieldCount(); i++) {
                descriptors.add(new AttributeDescriptor(reader.getField(i).getName(), getBinding(reader.getField(i))));
            }
            Object[] record;
            while ((record = reader.nextRecord()) != null && features.size() < geometries.size()) {
                final Object[] attributes = new Object[descriptors.size()];
                attributes[0] = geometries.get(features.size());
                for (int i = 0; i < record.length; i++) {
                    attributes[i + 1] = convert(record[i], descriptors.get(i + 1).getType().getBinding());
                }
                features.add(new SimpleFeature(attributes));
            }
        } finally {
            in.close();
        }
        return new SimpleFeatureSource(new SimpleFeatureCollection(new SimpleFeatureType(descriptors), features));
    }

    private static byte[] readAll(URL url) throws IOException {
        final InputStream in = url.openStream();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private static Class<?> getBinding(int shapeType) {
        switch (shapeType % 10) {
            case POINT:
                return shapeType == MULTIPATCH ? Geometry.class : Point.class;
            case POLYLINE:
                return MultiLineString.class;
            case POLYGON:
                return MultiPolygon.class;
            case MULTIPOINT:
                return MultiPoint.class;
        }
        return Geometry.class;
    }

    private static Class<?> getBinding(DBFField field) {
        final DBFDataType type = field.getType();
        if (type == DBFDataType.NUMERIC || type == DBFDataType.FLOATING_POINT) {
            if (field.getDecimalCount() > 0) {
                return Double.class;
            }
            return field.getLength() < 10 ? Integer.class : Long.class;
        } else if (type == DBFDataType.LOGICAL) {
            return Boolean.class;
        } else if (type == DBFDataType.DATE) {
            return Date.class;
        }
        return String.class;
    }

    private static Object convert(Object value, Class<?> binding) {
        if (value instanceof Number) {
            final Number number = (Number) value;
            if (binding == Integer.class) {
                return number.intValue();
            } else if (binding == Long.class) {
                return number.longValue();
            }
            return number.doubleValue();
        } else if (value != null && binding == String.class) {
            return value.toString();
        }
        return value;
    }

    /**
     * Reads one shape of the record content at the buffer's position (little endian).
     */
    private Geometry readShape(ByteBuffer buffer) throws IOException {
        final int shapeType = buffer.getInt();
        if (shapeType == NULL_SHAPE) {
            return null;
        } else if (shapeType == MULTIPATCH) {
            throw new IOException("Multipatch shapes are not supported");
        }
        switch (shapeType % 10) {
            case POINT:
                return geometryFactory.createPoint(new Coordinate(buffer.getDouble(), buffer.getDouble()));
            case MULTIPOINT: {
                buffer.position(buffer.position() + 32); // bounding box
                return geometryFactory.createMultiPoint(readCoordinates(buffer, buffer.getInt()));
            }
            case POLYLINE:
            case POLYGON: {
                buffer.position(buffer.position() + 32); // bounding box
                final int[] parts = new int[buffer.getInt() + 1];
                final int numPoints = buffer.getInt();
                for (int i = 0; i < parts.length - 1; i++) {
                    parts[i] = buffer.getInt();
                }
                parts[parts.length - 1] = numPoints;
                final List<Coordinate[]> lines = new ArrayList<Coordinate[]>();
                for (int i = 0; i < parts.length - 1; i++) {
                    lines.add(readCoordinates(buffer, parts[i + 1] - parts[i]));
                }
                if (shapeType % 10 == POLYLINE) {
                    final LineString[] lineStrings = new LineString[lines.size()];
                    for (int i = 0; i < lineStrings.length; i++) {
                        lineStrings[i] = geometryFactory.createLineString(lines.get(i));
                    }
                    return geometryFactory.createMultiLineString(lineStrings);
                }
                return createMultiPolygon(lines);
            }
        }
        throw new IOException("Unknown shape type " + shapeType);
    }

    private static Coordinate[] readCoordinates(ByteBuffer buffer, int count) {
        final Coordinate[] coordinates = new Coordinate[count];
        for (int i = 0; i < count; i++) {
            coordinates[i] = new Coordinate(buffer.getDouble(), buffer.getDouble());
        }
        return coordinates;
    }

    /**
     * Clockwise rings are outer rings; each counterclockwise ring is a hole of the outer ring that holds it.
     */
    private MultiPolygon createMultiPolygon(List<Coordinate[]> rings) {
        final List<Coordinate[]> shells = new ArrayList<Coordinate[]>();
        final List<List<LinearRing>> holes = new ArrayList<List<LinearRing>>();
        for (Coordinate[] ring : rings) {
            if (!CGAlgorithms.isCCW(ring)) {
                shells.add(ring);
                holes.add(new ArrayList<LinearRing>());
            }
        }
        for (Coordinate[] ring : rings) {
            if (CGAlgorithms.isCCW(ring)) {
                int shell = shells.size() - 1;
                for (int i = 0; i < shells.size(); i++) {
                    if (CGAlgorithms.isPointInRing(ring[0], shells.get(i))) {
                        shell = i;
                        break;
                    }
                }
                if (shell < 0) { // no outer ring at all: take the ring as one
                    shells.add(ring);
                    holes.add(new ArrayList<LinearRing>());
                } else {
                    holes.get(shell).add(geometryFactory.createLinearRing(ring));
                }
            }
        }
        final Polygon[] polygons = new Polygon[shells.size()];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = geometryFactory.createPolygon(geometryFactory.createLinearRing(shells.get(i)),
                holes.get(i).toArray(new LinearRing[0]));
        }
        return geometryFactory.createMultiPolygon(polygons);
    }
}
