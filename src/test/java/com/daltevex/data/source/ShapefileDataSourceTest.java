/*
 * Loads a polygon shapefile from the test resources through the factory and checks that the shapes
 * become the first column as JTS MultiPolygons, followed by the attribute columns with their types
 * and values.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * parks.shp and parks.dbf, written by GDAL's ogr2ogr from parks.geojson.
 */
class ShapefileDataSourceTest {

    @Test
    void loadsShapesAndAttributes() throws Exception {
        final File file = new File(getClass().getResource("parks.shp").toURI());
        final TableModel model = DataSourceFactory.getDataSource(file).load(null);
        assertEquals(2, model.getRowCount());
        assertEquals(4, model.getColumnCount());
        assertEquals(MultiPolygon.class, model.getColumnClass(0));
        // The first park is a square with a square hole, compared with the geometry parsed from
        // WKT.
        assertEquals(new WKTReader().read("MULTIPOLYGON (((0 0, 0 4, 4 4, 4 0, 0 0), (1 1, 3 1, 3 3, 1 3, 1 1)))"), model.getValueAt(0, 0));
        // The second park holds two polygons.
        assertEquals(2, ((MultiPolygon) model.getValueAt(1, 0)).getNumGeometries());
        assertEquals("name", model.getColumnName(1));
        assertEquals("Islands", model.getValueAt(1, 1));
        assertEquals(Integer.class, model.getColumnClass(2));
        assertEquals(1200, model.getValueAt(0, 2));
        // The attribute columns keep their types: an Integer in column 2 and a Double in column 3.
        assertEquals(0.75, model.getValueAt(1, 3));
    }
}
