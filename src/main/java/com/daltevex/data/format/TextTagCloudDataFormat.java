/*
 * Treats plain text files as tag-cloud data: the generic TextFileFilter picks them, and each
 * factory wraps a local File or a URL in a new TextTagCloudDataSource under the "TextTagCloud"
 * type.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TextTagCloudDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TextFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Text Tag Cloud Data Format.
 */
public class TextTagCloudDataFormat extends AbstractFileURLDataFormat {
  /**
   * Shared across all instances.
   */
  private static final AbstractFileFilter fileFilter = new TextFileFilter();

  public String getType() {
    return "TextTagCloud";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new TextTagCloudDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new TextTagCloudDataSource(url);
  }
}
