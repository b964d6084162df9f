package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MicrosoftProjectDataInterchangeDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectDataInterchangeFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Data format for Microsoft Project Data Interchange files.
 *
 */
public class MicrosoftProjectDataInterchangeDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new MicrosoftProjectDataInterchangeFileFilter();

  public String getType() {
    return "MicrosoftProjectDataInterchange";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  /**
   * Returns the data source of the given file.
   *
   * @param file the Microsoft Project file.
   * @return the data source.
   */
  public DataSource getDataSource(File file) {
    return new MicrosoftProjectDataInterchangeDataSource(file);
  }

  /**
   * Returns the data source at the given location.
   *
   * @param url URL of the Microsoft Project file.
   * @return the data source.
   */
  public DataSource getDataSource(URL url) {
    return new MicrosoftProjectDataInterchangeDataSource(url);
  }
}
