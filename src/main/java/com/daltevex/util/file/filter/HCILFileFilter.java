package com.daltevex.util.file.filter;

/**
 * Accepts HCIL Treemap TM3 files.
 */
public class HCILFileFilter extends AbstractFileFilter {

    public HCILFileFilter() {
        super("HCIL Treemap files", "tm3");
    }
}
