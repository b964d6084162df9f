package com.daltevex.util.file.filter;

/**
 * Accepts comma separated text files, as written by {@link com.daltevex.data.DataHelper#saveCsv}.
 */
public class DaltevexCommaDelimitedFileFilter extends AbstractFileFilter {

    public DaltevexCommaDelimitedFileFilter() {
        super("Comma separated text", "csv");
    }
}
