package com.daltevex.util.file.filter;

/**
 * Accepts ProfilePlot files with lat-long coordinates.
 */
public class DaltevexLLCoordsFileFilter extends AbstractFileFilter {

    public DaltevexLLCoordsFileFilter() {
        super("ProfilePlot files", "profileplot", "llcoords");
    }
}
