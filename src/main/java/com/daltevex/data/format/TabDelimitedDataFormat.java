/*
 * Reads tab-delimited text through TabDelimitedDataSource, with a static filter to pick the files
 * and factories for local Files and URLs.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TabDelimitedDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TabDelimitedFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Data format for tab-delimited files.
 *
 */
public class TabDelimitedDataFormat extends AbstractFileURLDataFormat {
  /**
   * Public so other code can name this format without an instance; getType returns it, so the two
   * always stay identical.
   */
  public static final String type = "TabDelimited";

  private static final AbstractFileFilter fileFilter = new TabDelimitedFileFilter();

  public String getType() {
    return type;
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new TabDelimitedDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new TabDelimitedDataSource(url);
  }
}
