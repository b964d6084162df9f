/*
 * Loads the text output of tcpdump into a table. load opens a buffered stream on the file or URL,
 * lets TcpdumpTableModel read it in its constructor, then closes the stream and returns the model.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.TcpdumpTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>TcpdumpDataSource</code> loads the text output of tcpdump, one row for each conversation.
 */
public class TcpdumpDataSource extends FileURLDataSource {

    public TcpdumpDataSource(File file) {
        super(file);
    }

    public TcpdumpDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "Tcpdump";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        // The stream is closed as soon as this constructor returns, so the model has to read
        // everything it needs here.
        final TcpdumpTableModel model = new TcpdumpTableModel(in);
        in.close();
        return model;
    }
}
