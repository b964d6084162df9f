package com.daltevex.util.file.filter;

/**
 * Accepts ZIP archives of Lipper fund data.
 */
public class LipperFileFilter extends AbstractFileFilter {

    public LipperFileFilter() {
        super("Lipper fund data", "zip");
    }
}
