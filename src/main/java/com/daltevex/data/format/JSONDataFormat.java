/*
 * Data format for JSON: it names its type, offers one shared file filter, and makes a
 * JSONDataSource for a file or URL; session elements go through the inherited
 * getDataSource(Element).
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.JSONDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.JSONFileFilter;

import java.io.File;
import java.net.URL;

public class JSONDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new JSONFileFilter();

  /**
   * Matches the type string that JSONDataSource.getType returns.
   */
  public String getType() {
    return "JSON";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new JSONDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new JSONDataSource(url);
  }
}
