/*
 * Turns a JSON document into a Swing table. The constructor parses the whole stream with Jackson.
 * A top-level array gives one row per element and no geometry column. An object is read either as
 * a single Feature or as a collection whose "features" are each read. addRow puts each row's
 * fields into a map and adds new names to the shared columnNames list in order of first
 * appearance. createGeometry builds a JTS geometry for each feature, kept in geometries at the
 * same index as its row.
 */
package com.daltevex.data.table;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A table of the features of a GeoJSON document: one column per property and a last "geometry" column.
 * A plain JSON array of objects is read too, one row per object and without the geometry column.
 */
public class GeoJSONTableModel extends AbstractTableModel {
    private final GeometryFactory geometryFactory = new GeometryFactory();
    private final List<String> columnNames = new ArrayList<String>();
    private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    /**
     * Null for a plain JSON array; getColumnCount and getValueAt use this to decide whether the
     * geometry column exists.
     */
    private final List<Geometry> geometries;

    public GeoJSONTableModel(InputStream inputStream) throws IOException {
        final JsonNode root = new ObjectMapper().readTree(inputStream);
        if (root.isArray()) {
            geometries = null;
            for (JsonNode object : root) {
                addRow(object);
            }
        } else {
            geometries = new ArrayList<Geometry>();
            // A root of type "Feature" is wrapped as a one-element list. Otherwise path gives a
            // missing node when there is no "features" member, which iterates as empty and yields
            // an empty table.
            final Iterable<JsonNode> features = "Feature".equals(root.path("type").asText()) ? Collections.singletonList(root) : root.path("features");
            for (JsonNode feature : features) {
                addRow(feature.path("properties"));
                // A feature without a "geometry" member adds null, so geometries stays
                // index-aligned with rows.
                geometries.add(createGeometry(feature.get("geometry")));
            }
        }
    }

    private void addRow(JsonNode object) {
        final Map<String, Object> row = new HashMap<String, Object>();
        for (Iterator<Map.Entry<String, JsonNode>> iter = object.fields(); iter.hasNext(); ) {
            final Map.Entry<String, JsonNode> field = iter.next();
            // Columns grow in first-seen order. For example, rows {a, b} then {b, c} give columns
            // a, b, c, and the first row reads null for c.
            if (!columnNames.contains(field.getKey())) {
                columnNames.add(field.getKey());
            }
            row.put(field.getKey(), getValue(field.getValue()));
        }
        rows.add(row);
    }

    private static Object getValue(JsonNode node) {
        if (node.isNull()) {
            return null;
        } else if (node.isBoolean()) {
            return node.booleanValue();
        } else if (node.isIntegralNumber()) {
            // Integers that fit an int become Integer and larger ones Long; for example,
            // 3000000000 becomes a Long.
            return node.canConvertToInt() ? (Object) node.intValue() : (Object) node.longValue();
        } else if (node.isNumber()) {
            return node.doubleValue();
        } else if (node.isTextual()) {
            return node.textValue();
        }
        return node.toString(); // nested objects and arrays are kept as JSON text
    }

    private Geometry createGeometry(JsonNode geometry) throws IOException {
        // get gives Java null for an absent member, and isNull catches a JSON null; both give a
        // null geometry.
        if (geometry == null || geometry.isNull()) {
            return null;
        }
        final String type = geometry.path("type").asText();
        final JsonNode c = geometry.path("coordinates");
        if (type.equals("Point")) {
            return geometryFactory.createPoint(createCoordinate(c));
        } else if (type.equals("MultiPoint")) {
            return geometryFactory.createMultiPoint(createCoordinates(c));
        } else if (type.equals("LineString")) {
            return geometryFactory.createLineString(createCoordinates(c));
        } else if (type.equals("MultiLineString")) {
            final LineString[] lineStrings = new LineString[c.size()];
            for (int i = 0; i < lineStrings.length; i++) {
                lineStrings[i] = geometryFactory.createLineString(createCoordinates(c.get(i)));
            }
            return geometryFactory.createMultiLineString(lineStrings);
        } else if (type.equals("Polygon")) {
            return createPolygon(c);
        } else if (type.equals("MultiPolygon")) {
            final Polygon[] polygons = new Polygon[c.size()];
            for (int i = 0; i < polygons.length; i++) {
                polygons[i] = createPolygon(c.get(i));
            }
            return geometryFactory.createMultiPolygon(polygons);
        } else if (type.equals("GeometryCollection")) {
            final JsonNode members = geometry.path("geometries");
            final Geometry[] geometries = new Geometry[members.size()];
            for (int i = 0; i < geometries.length; i++) {
                geometries[i] = createGeometry(members.get(i));
            }
            return geometryFactory.createGeometryCollection(geometries);
        }
        // An unrecognized type aborts the whole load, since the exception propagates out of the
        // constructor.
        throw new IOException("Unknown geometry type \"" + type + "\"");
    }

    /**
     * @param rings the exterior ring, then the holes
     */
    private Polygon createPolygon(JsonNode rings) {
        // With three rings there is one shell and two holes; Math.max keeps the hole count at zero
        // when the ring list is empty.
        final LinearRing[] holes = new LinearRing[Math.max(rings.size() - 1, 0)];
        for (int i = 0; i < holes.length; i++) {
            holes[i] = geometryFactory.createLinearRing(createCoordinates(rings.get(i + 1)));
        }
        return geometryFactory.createPolygon(geometryFactory.createLinearRing(createCoordinates(rings.path(0))), holes);
    }

    private static Coordinate[] createCoordinates(JsonNode positions) {
        final Coordinate[] coordinates = new Coordinate[positions.size()];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = createCoordinate(positions.get(i));
        }
        return coordinates;
    }

    private static Coordinate createCoordinate(JsonNode position) {
        // A third value becomes the coordinate's z, the elevation; any further values are ignored.
        if (position.size() > 2) {
            return new Coordinate(position.get(0).doubleValue(), position.get(1).doubleValue(), position.get(2).doubleValue());
        }
        return new Coordinate(position.get(0).doubleValue(), position.get(1).doubleValue());
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return geometries != null ? columnNames.size() + 1 : columnNames.size();
    }

    @Override
    public String getColumnName(int column) {
        // Indexes past the properties name the geometry column, which getColumnCount only counts
        // when geometries is non-null.
        return column < columnNames.size() ? columnNames.get(column) : "geometry";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Property values mix numbers, booleans, text and nulls, so Object is reported for them.
        return column < columnNames.size() ? Object.class : Geometry.class;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex < columnNames.size()) {
            return rows.get(rowIndex).get(columnNames.get(columnIndex));
        }
        // Only reached when geometries is non-null, because getColumnCount adds the geometry
        // column only in that case.
        return geometries.get(rowIndex);
    }
}
