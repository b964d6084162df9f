/*
 * Loads a table from a file or URL by handing the inherited stream to Tm3TableModel. Unlike the
 * other sources here, it returns that model directly instead of wrapping it in a SimpleTableModel.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.Tm3TableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class HCILDataSource extends FileURLDataSource {

    public HCILDataSource(File file) {
        super(file);
    }

    public HCILDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "HCIL";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        // The model is built before the stream is closed, so it must read all it needs during
        // construction.
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        final Tm3TableModel model = new Tm3TableModel(in);
        in.close();
        return model;
    }
}
