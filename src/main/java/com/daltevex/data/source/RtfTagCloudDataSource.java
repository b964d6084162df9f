package com.daltevex.data.source;

import com.daltevex.data.table.TagCloudTableModel;
import com.daltevex.util.file.filter.RtfFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>RtfTagCloudDataSource</code> is a <code>TableModel</code> loader for an RTF Tag Cloud, shown with the layout of the HTML Tag Cloud.
 */
public class RtfTagCloudDataSource extends HTMLTagCloudDataSource {

    public RtfTagCloudDataSource(File file) {
        super(file);
    }

    public RtfTagCloudDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "RTFTagCloud";
    }

    @Override
    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        final TagCloudTableModel model = new TagCloudTableModel(in, new RtfFileFilter());
        in.close();
        return model;
    }
}
