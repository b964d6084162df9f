/*
 * Data format for CartoPlot files: it names its type, offers one shared file filter, and makes a
 * CartoPlotDataSource for a file or URL, while session elements go through the inherited
 * getDataSource(Element).
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.CartoPlotDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexCartoPlotFileFilter;

import java.io.File;
import java.net.URL;

public class CartoPlotDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new DaltevexCartoPlotFileFilter();

  /**
   * Matches the type string that CartoPlotDataSource.getType returns.
   */
  public String getType() {
    return "CartoPlot";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new CartoPlotDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new CartoPlotDataSource(url);
  }
}
