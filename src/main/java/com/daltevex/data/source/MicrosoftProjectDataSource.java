/*
 * Loads the tasks of an MPP project file into a table. load opens a buffered stream on the file or
 * URL, lets ProjectTableModel read it as MPP through the file filter, closes the stream and
 * returns the model.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ProjectTableModel;
import com.daltevex.util.file.filter.MicrosoftProjectFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>MicrosoftProjectDataSource</code> loads the tasks of a Microsoft Project (MPP) file.
 */
public class MicrosoftProjectDataSource extends FileURLDataSource {

    public MicrosoftProjectDataSource(File file) {
        super(file);
    }

    public MicrosoftProjectDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "MicrosoftProjectDataSource";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        // Only the filter differs from the MSPDI and MPX sources; it selects how ProjectTableModel
        // reads the stream.
        final ProjectTableModel model = new ProjectTableModel(in, new MicrosoftProjectFileFilter());
        in.close();
        return model;
    }
}
