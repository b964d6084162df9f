/*
 * Loads a TreeML file into a table. load opens a buffered stream on the file or URL, lets
 * TreeMLTableModel read the tree from it, closes the stream and returns the model.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.TreeMLTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>TreeMLDataSource</code> loads a TreeML file, one row for each branch or leaf.
 */
public class TreeMLDataSource extends FileURLDataSource {

    public TreeMLDataSource(File file) {
        super(file);
    }

    public TreeMLDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        // This type key is lowercase, unlike the keys of the other sources here.
        return "treeml";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        // The stream is closed right after this constructor, so the model reads the whole file
        // within it.
        final TreeMLTableModel model = new TreeMLTableModel(in);
        in.close();
        return model;
    }
}
