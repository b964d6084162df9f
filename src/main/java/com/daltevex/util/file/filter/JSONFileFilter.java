/*
 * Accepts .json names, gzipped or not, and directories; content unchecked.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts JSON files.
 */
public class JSONFileFilter extends AbstractFileFilter {

    public JSONFileFilter() {
        super("JSON", "json");
    }
}
