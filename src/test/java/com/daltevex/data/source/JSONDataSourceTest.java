/*
 * Checks loading JSON files: a plain array of objects through DataSourceFactory, which picks the
 * source from the file, and GeoJSON features through GeoJSONDataFormat directly. Each object's
 * keys become columns, typed from their values, and each feature's geometry becomes a JTS Geometry
 * column named geometry.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.format.GeoJSONDataFormat;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JSON arrays of objects and GeoJSON features.
 */
class JSONDataSourceTest {

    @Test
    void loadsArrayOfObjects(@TempDir Path folder) throws Exception {
        final File file = folder.resolve("towns.json").toFile();
        Files.writeString(file.toPath(), "[{\"name\": \"Ashford\", \"population\": 1200, \"area\": 3.5},\n"
            + " {\"name\": \"Bexley\", \"population\": 800, \"area\": 1.25}]");
        final TableModel model = DataSourceFactory.getDataSource(file).load(null);
        assertEquals(2, model.getRowCount());
        assertEquals("population", model.getColumnName(1));
        // The populations 1200 and 800 are whole numbers, typed Integer, while 3.5 and 1.25 make
        // area a Double.
        assertEquals(Integer.class, model.getColumnClass(1));
        assertEquals(Double.class, model.getColumnClass(2));
        assertEquals("Bexley", model.getValueAt(1, 0));
    }

    @Test
    void loadsGeoJSONFeatures() throws Exception {
        // parks.geojson is a resource beside this class, opened as a File so that the format's
        // file filter can be checked on it.
        final File file = new File(getClass().getResource("parks.geojson").toURI());
        final GeoJSONDataFormat format = new GeoJSONDataFormat();
        assertEquals(true, format.getFileFilter().accept(file));
        final TableModel model = format.getDataSource(file).load(null);
        assertEquals(2, model.getRowCount());
        assertEquals(String.class, model.getColumnClass(0));
        assertEquals(Double.class, model.getColumnClass(2));
        assertEquals("geometry", model.getColumnName(3));
        assertEquals(Geometry.class, model.getColumnClass(3));
        // JTS Geometry.equals compares exactly, so the polygon's hole and the multipolygon's two
        // parts must come out with these rings and vertices in this order.
        assertEquals(new WKTReader().read("POLYGON ((0 0, 0 4, 4 4, 4 0, 0 0), (1 1, 3 1, 3 3, 1 3, 1 1))"), model.getValueAt(0, 3));
        assertEquals(new WKTReader().read("MULTIPOLYGON (((10 0, 10 1, 11 1, 11 0, 10 0)), ((12 0, 12 1, 13 1, 13 0, 12 0)))"), model.getValueAt(1, 3));
        assertEquals(1200, model.getValueAt(0, 1));
        assertEquals(0.75, model.getValueAt(1, 2));
    }
}
