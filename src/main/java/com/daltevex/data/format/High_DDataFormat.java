/*
 * Data format for High-D files: it names its type, offers one shared file filter, and makes a
 * High_DDataSource for a file or URL; session elements go through the inherited
 * getDataSource(Element).
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.High_DDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexHigh_DFileFilter;

import java.io.File;
import java.net.URL;

public class High_DDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new DaltevexHigh_DFileFilter();

  /**
   * The type is spelled with a hyphen, while the class names use an underscore.
   */
  public String getType() {
    return "High-D";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new High_DDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new High_DDataSource(url);
  }
}
