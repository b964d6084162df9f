/*
 * Loads JSON from a file or URL by parsing the stream with GeoJSONTableModel and wrapping the
 * parsed model in a SimpleTableModel; its saved type is JSON.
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
 * <code>JSONDataSource</code> loads a JSON array of objects, one row per object.
 */
public class JSONDataSource extends FileURLDataSource {

    public JSONDataSource(File file) {
        super(file);
    }

    public JSONDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "JSON";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        // checkContentPane swaps a frame or dialog parent for its content pane before the stream
        // is opened over it.
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        final GeoJSONTableModel tm = new GeoJSONTableModel(in);
        in.close();
        return new SimpleTableModel(tm, true);
    }
}
