/*
 * Supplies the pieces the base format needs for profile-plot data: a file filter, and factories
 * that wrap either a File or a URL in a ProfilePlotDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ProfilePlotDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexLLCoordsFileFilter;

import java.io.File;
import java.net.URL;

public class LLCoordsDataFormat extends AbstractFileURLDataFormat {
  /**
   * Created once at class load and shared by every instance.
   */
  private static final AbstractFileFilter fileFilter = new DaltevexLLCoordsFileFilter();

  public String getType() {
    return "ProfilePlot";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new ProfilePlotDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new ProfilePlotDataSource(url);
  }
}
