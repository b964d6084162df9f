package com.daltevex.util.file.filter;

/**
 * Accepts tab delimited text files, as written by {@link com.daltevex.data.DataHelper#saveTxt}.
 */
public class DaltevexTabDelimitedFileFilter extends AbstractFileFilter {

    public DaltevexTabDelimitedFileFilter() {
        super("Tab delimited text", "txt", "tab");
    }
}
