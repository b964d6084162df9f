/*
 * Loads the tasks of an MSPDI project file into a table. load opens a buffered stream on this
 * source's file or URL, passes it to ProjectTableModel with the MSPDI file filter, closes the
 * stream once the model is built and returns the model.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ProjectTableModel;
import com.daltevex.util.file.filter.MicrosoftProjectDataInterchangeFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>MicrosoftProjectDataInterchangeDataSource</code> loads the tasks of a Microsoft Project XML (MSPDI) file.
 */
public class MicrosoftProjectDataInterchangeDataSource extends FileURLDataSource {

    public MicrosoftProjectDataInterchangeDataSource(File file) {
        super(file);
    }

    public MicrosoftProjectDataInterchangeDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "MicrosoftProjectDataInterchange";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        // The file filter tells ProjectTableModel which project format the stream holds; the MPP
        // and MPX sources pass their own filters here.
        final ProjectTableModel model = new ProjectTableModel(in, new MicrosoftProjectDataInterchangeFileFilter());
        in.close();
        return model;
    }
}
