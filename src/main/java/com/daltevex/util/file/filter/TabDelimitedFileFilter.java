package com.daltevex.util.file.filter;

import java.net.URL;

/**
 * Accepts tab-delimited text: a text whose first line holds a tab. Other ".txt" files are left to {@link TextFileFilter}.
 */
public class TabDelimitedFileFilter extends AbstractFileFilter {

    public TabDelimitedFileFilter() {
        super("Tab-delimited text", "txt", "tab", "tsv");
    }

    @Override
    protected boolean acceptContent(URL url) {
        String start = readStart(url, 8192);
        int end = start.indexOf('\n');
        return (end >= 0 ? start.substring(0, end) : start).indexOf('\t') >= 0;
    }
}
