/*
 * Accepts .csv and .csv.gz names and directories, without reading any content.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts comma-delimited text.
 */
public class DaltevexCommaDelimitedFileFilter extends AbstractFileFilter {

    public DaltevexCommaDelimitedFileFilter() {
        super("Comma-delimited text", "csv");
    }
}
