package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vividsolutions.jts.io.WKTReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * GeoJSON features and plain JSON arrays of objects as tables.
 */
class GeoJSONTableModelTest {

    private static GeoJSONTableModel read(String json) throws IOException {
        return new GeoJSONTableModel(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void arrayOfObjectsGivesRowsWithTheUnionOfTheirKeys() throws Exception {
        final GeoJSONTableModel model = read("[{\"a\": 1, \"b\": true}, {\"c\": 10000000000, \"a\": null, \"d\": {\"e\": [1]}}]");
        assertEquals(4, model.getColumnCount());
        assertEquals("c", model.getColumnName(2));
        assertEquals(1, model.getValueAt(0, 0));
        assertEquals(true, model.getValueAt(0, 1));
        assertNull(model.getValueAt(1, 0));
        assertNull(model.getValueAt(0, 2));
        assertEquals(10000000000L, model.getValueAt(1, 2));
        assertEquals("{\"e\":[1]}", model.getValueAt(1, 3));
    }

    @Test
    void singleFeatureAndGeometryErrors() throws Exception {
        final GeoJSONTableModel model = read("{\"type\": \"Feature\", \"properties\": {}, \"geometry\": "
            + "{\"type\": \"GeometryCollection\", \"geometries\": [{\"type\": \"Point\", \"coordinates\": [1, 2, 3]}, "
            + "{\"type\": \"LineString\", \"coordinates\": [[0, 0], [1, 1]]}]}}");
        assertEquals(1, model.getRowCount());
        assertEquals(new WKTReader().read("GEOMETRYCOLLECTION (POINT (1 2), LINESTRING (0 0, 1 1))"), model.getValueAt(0, 0));
        assertThrows(IOException.class, () -> read("{\"type\": \"Feature\", \"geometry\": {\"type\": \"Circle\"}}"));
    }
}
