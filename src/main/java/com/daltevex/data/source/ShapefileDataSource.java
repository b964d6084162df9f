/*
 * Loads a shapefile's features by giving ShapefileTableModel a URL to read from; no stream is
 * opened or closed here.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ShapefileTableModel;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>ShapefileDataSource</code> loads the features of an ESRI shapefile: its attributes and its geometry.
 */
public class ShapefileDataSource extends FileURLDataSource {

    public ShapefileDataSource(File file) {
        super(file);
    }

    public ShapefileDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "Shapefile";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        // A File is turned into a file: URL, so sources built from a file and sources built from a
        // URL reach the model the same way.
        return new ShapefileTableModel(file != null ? file.toURI().toURL() : url);
    }
}
