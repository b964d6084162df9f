package com.daltevex.data.source;

import com.daltevex.data.table.TagCloudTableModel;
import com.daltevex.util.file.filter.TextFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>TextTagCloudDataSource</code> is a <code>TableModel</code> loader for a plain text Tag Cloud, shown with the layout of the HTML Tag Cloud.
 */
public class TextTagCloudDataSource extends HTMLTagCloudDataSource {

    public TextTagCloudDataSource(File file) {
        super(file);
    }

    public TextTagCloudDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "TextTagCloud";
    }

    @Override
    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        final TagCloudTableModel model = new TagCloudTableModel(in, new TextFileFilter());
        in.close();
        return model;
    }
}
