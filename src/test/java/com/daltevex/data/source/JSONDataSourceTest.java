package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.format.GeoJSONDataFormat;

import com.vividsolutions.jts.geom.Geometry;

import java.io.File;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * JSON arrays of objects and GeoJSON features.
 */
class JSONDataSourceTest {

    @Test
    void loadsGeoJSONFeatures() throws Exception {
        final File file = new File(getClass().getResource("parks.geojson").toURI());
        final GeoJSONDataFormat format = new GeoJSONDataFormat();
        assertEquals(true, format.getFileFilter().accept(file));
        final TableModel model = format.getDataSource(file).load(null);
        assertEquals(2, model.getRowCount());
        assertEquals(String.class, model.getColumnClass(0));
        assertEquals(Double.class, model.getColumnClass(2));
        assertEquals("geometry", model.getColumnName(3));
        assertEquals(true, Geometry.class.isAssignableFrom(model.getColumnClass(3)));
        assertEquals(2, ((Geometry) model.getValueAt(1, 3)).getNumGeometries());
    }
}
