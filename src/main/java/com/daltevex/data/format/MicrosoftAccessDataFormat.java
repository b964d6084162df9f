/*
 * Registers Microsoft Access databases under the "MicrosoftAccess" type, giving the base format a
 * filter for such files and factories that open either a local File or a URL as a
 * MicrosoftAccessDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MicrosoftAccessDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftAccessFileFilter;

import java.io.File;
import java.net.URL;

public class MicrosoftAccessDataFormat extends AbstractFileURLDataFormat {
  /**
   * One static filter shared by all instances.
   */
  private static final AbstractFileFilter fileFilter = new MicrosoftAccessFileFilter();

  public String getType() {
    return "MicrosoftAccess";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new MicrosoftAccessDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new MicrosoftAccessDataSource(url);
  }
}
