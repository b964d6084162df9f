/*
 * Loads the tasks of an MPX project file into a table. load opens a buffered stream on the file or
 * URL, hands it with the MPX file filter to ProjectTableModel, closes the stream after the model
 * has read it and returns that model.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ProjectTableModel;
import com.daltevex.util.file.filter.MicrosoftProjectExchangeFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>MicrosoftProjectExchangeDataSource</code> loads the tasks of a Microsoft Project Exchange (MPX) file.
 */
public class MicrosoftProjectExchangeDataSource extends FileURLDataSource {

    public MicrosoftProjectExchangeDataSource(File file) {
        super(file);
    }

    public MicrosoftProjectExchangeDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "MicrosoftProjectExchange";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        // The MPX filter selects the format that ProjectTableModel reads from the stream.
        final ProjectTableModel model = new ProjectTableModel(in, new MicrosoftProjectExchangeFileFilter());
        in.close();
        return model;
    }
}
