/*
 * Accepts .treemap names, gzipped or not, and directories, by name only.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts TreeMap files.
 */
public class DaltevexTreeMapFileFilter extends AbstractFileFilter {

    public DaltevexTreeMapFileFilter() {
        super("TreeMap files", "treemap");
    }
}
