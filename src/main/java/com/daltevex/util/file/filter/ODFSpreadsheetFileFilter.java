/*
 * Accepts .ods names, gzipped or not, and directories, by name only.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts OpenDocument spreadsheets.
 */
public class ODFSpreadsheetFileFilter extends AbstractFileFilter {

    public ODFSpreadsheetFileFilter() {
        super("OpenDocument spreadsheets", "ods");
    }
}
