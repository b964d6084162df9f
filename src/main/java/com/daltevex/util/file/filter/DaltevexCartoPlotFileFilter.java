/*
 * Accepts names ending in .cartoplot, gzipped or not, and directories, by name only.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts CartoPlot files.
 */
public class DaltevexCartoPlotFileFilter extends AbstractFileFilter {

    public DaltevexCartoPlotFileFilter() {
        super("CartoPlot files", "cartoplot");
    }
}
