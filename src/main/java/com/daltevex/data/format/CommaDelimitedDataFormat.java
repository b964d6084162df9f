/*
 * Makes CommaDelimitedDataSource instances for files and URLs, recognizes the files with one
 * shared comma-delimited filter, and leaves reading session elements to AbstractFileURLDataFormat.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.CommaDelimitedDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexCommaDelimitedFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Data format for comma-delimited files.
 *
 */
public class CommaDelimitedDataFormat extends AbstractFileURLDataFormat {
  /**
   * Created once for the class and shared by every instance.
   */
  private static final AbstractFileFilter fileFilter = new DaltevexCommaDelimitedFileFilter();

  /**
   * Matches the type string that CommaDelimitedDataSource.getType returns.
   */
  public String getType() {
    return "CommaDelimited";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new CommaDelimitedDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new CommaDelimitedDataSource(url);
  }
}
