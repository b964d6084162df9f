package com.daltevex.data.source;

import com.daltevex.util.file.filter.RtfFileFilter;

import java.io.File;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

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
    FileFilter getFileFilter() {
        return new RtfFileFilter();
    }
}
