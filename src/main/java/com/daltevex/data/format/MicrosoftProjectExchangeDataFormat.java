package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MicrosoftProjectExchangeDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectExchangeFileFilter;

import java.io.File;
import java.net.URL;

public class MicrosoftProjectExchangeDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new MicrosoftProjectExchangeFileFilter();

  public String getType() {
    return "MicrosoftProjectExchange";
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
    return new MicrosoftProjectExchangeDataSource(file);
  }

  /**
   * Returns the data source at the given location.
   *
   * @param url URL of the Microsoft Project file.
   * @return the data source.
   */
  public DataSource getDataSource(URL url) {
    return new MicrosoftProjectExchangeDataSource(url);
  }
}
