package com.daltevex.util.file.filter;

import java.net.URL;

/**
 * Accepts TreeML files: XML whose start holds a <code>tree</code> element.
 * Other XML files are left to the filters after this one.
 */
public class TreeMLTreeMapFileFilter extends AbstractFileFilter {

    public TreeMLTreeMapFileFilter() {
        super("TreeML", "xml");
    }

    @Override
    protected boolean acceptContent(URL url) {
        return readStart(url, 4096).contains("<tree");
    }
}
