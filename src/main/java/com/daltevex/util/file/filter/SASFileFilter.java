package com.daltevex.util.file.filter;

/**
 * Accepts SAS data sets.
 */
public class SASFileFilter extends AbstractFileFilter {

    public SASFileFilter() {
        super("SAS data sets", "sas7bdat");
    }
}
