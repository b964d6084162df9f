package com.daltevex.data.source;

import java.io.File;
import java.net.URL;

/**
 * CartoPlot data; its files are read as High-D files are (<code>cartoplot.xml</code> in a zip).
 */
public class CartoPlotDataSource extends High_DDataSource {

    public CartoPlotDataSource(File file) {
        super(file);
    }

    public CartoPlotDataSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "CartoPlot";
    }
}
