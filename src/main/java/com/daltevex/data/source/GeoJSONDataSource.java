/*
 * Loads a GeoJSON file or URL into a table: the inherited stream, with its progress monitor and
 * gzip handling, is read by GeoJSONTableModel, which is wrapped in a SimpleTableModel.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.GeoJSONTableModel;
import com.daltevex.data.table.SimpleTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>GeoJSONDataSource</code> is a <code>TableModel</code> loader for GeoJSON.
 */
public class GeoJSONDataSource extends FileURLDataSource {


    public GeoJSONDataSource(File file) {
        super(file);
    }

    public GeoJSONDataSource(URL url) {
        super(url);
    }


    public String getType() {
        return "GeoJSON";
    }

    /**
     * Delegates with useCache set to true.
     */
    public TableModel load(Component parent) throws IOException, SQLException {
        return load(parent, true);
    }

    public TableModel load(Component parent, boolean useCache) throws IOException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        // Both table models are built before the stream is closed on the next lines, so they
        // cannot read from it later.
        final GeoJSONTableModel tm = new GeoJSONTableModel(in);
        final SimpleTableModel model = new SimpleTableModel(tm, true);
        in.close();
        return model;
    }
}
