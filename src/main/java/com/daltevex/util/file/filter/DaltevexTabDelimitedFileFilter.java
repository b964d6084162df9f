package com.daltevex.util.file.filter;

/**
 * Accepts tab-delimited text, as {@link TabDelimitedFileFilter} does.
 */
public class DaltevexTabDelimitedFileFilter extends TabDelimitedFileFilter {
}
