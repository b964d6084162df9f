package com.daltevex.data.source;

import java.io.File;
import java.net.URL;

/**
 * ProfilePlot data, with lat-long coordinates; its files are read as High-D files are (<code>profileplot.xml</code> or <code>ll-coords.xml</code> in a zip).
 */
public class ProfilePlotDataSource extends High_DDataSource {

    public ProfilePlotDataSource(File file) {
        super(file);
    }

    public ProfilePlotDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "ProfilePlot";
    }
}
