/*
 * Data format for GeoJSON: it names its type, offers one shared file filter, and makes a
 * GeoJSONDataSource for a file or URL; session elements go through the inherited
 * getDataSource(Element).
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.GeoJSONDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.GeoJSONFileFilter;

import java.io.File;
import java.net.URL;

public class GeoJSONDataFormat extends AbstractFileURLDataFormat {
  /**
   * Created once for the class and shared by every instance.
   */
  private static final AbstractFileFilter fileFilter = new GeoJSONFileFilter();

  public String getType() {
    return "GeoJSON";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new GeoJSONDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new GeoJSONDataSource(url);
  }
}
