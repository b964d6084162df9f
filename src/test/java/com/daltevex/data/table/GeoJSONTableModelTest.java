/*
 * Reads GeoJSON text from an in-memory UTF-8 stream into a table model. A lone Feature becomes one
 * row, and the first column of that row holds its geometry. A geometry of unknown type makes the
 * read fail with an IOException.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vividsolutions.jts.io.WKTReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * GeoJSON features as tables.
 */
class GeoJSONTableModelTest {

    /**
     * The string is encoded as UTF-8 bytes so that the model reads it as it would read a file.
     */
    private static GeoJSONTableModel read(String json) throws IOException {
        return new GeoJSONTableModel(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void singleFeatureAndGeometryErrors() throws Exception {
        final GeoJSONTableModel model = read("{\"type\": \"Feature\", \"properties\": {}, \"geometry\": "
            + "{\"type\": \"GeometryCollection\", \"geometries\": [{\"type\": \"Point\", \"coordinates\": [1, 2, 3]}, "
            + "{\"type\": \"LineString\", \"coordinates\": [[0, 0], [1, 1]]}]}}");
        assertEquals(1, model.getRowCount());
        // The input point carries a third ordinate, 3, which the expected WKT leaves out.
        assertEquals(new WKTReader().read("GEOMETRYCOLLECTION (POINT (1 2), LINESTRING (0 0, 1 1))"), model.getValueAt(0, 0));
        // Circle is not a GeoJSON geometry type, so the constructor throws instead of yielding a
        // row.
        assertThrows(IOException.class, () -> read("{\"type\": \"Feature\", \"geometry\": {\"type\": \"Circle\"}}"));
    }
}
