/*
 * Accepts .trenddisplay names, gzipped or not, and directories, by name alone.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts TrendDisplay files.
 */
public class DaltevexTrendDisplayFileFilter extends AbstractFileFilter {

    public DaltevexTrendDisplayFileFilter() {
        super("TrendDisplay files", "trenddisplay");
    }
}
