package com.daltevex.util.file.filter;

/**
 * Accepts SPSS data files.
 */
public class SPSSFileFilter extends AbstractFileFilter {

    public SPSSFileFilter() {
        super("SPSS data files", "sav");
    }
}
