/*
 * Accepts .highd names, gzipped or not, plus directories; content unchecked.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts High-D files.
 */
public class DaltevexHigh_DFileFilter extends AbstractFileFilter {

    public DaltevexHigh_DFileFilter() {
        super("High-D files", "highd");
    }
}
