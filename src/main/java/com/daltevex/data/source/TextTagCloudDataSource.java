package com.daltevex.data.source;

import com.daltevex.util.file.filter.TextFileFilter;

import java.io.File;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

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
    FileFilter getFileFilter() {
        return new TextFileFilter();
    }
}
