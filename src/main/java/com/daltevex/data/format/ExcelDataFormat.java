/*
 * Data format for Excel files: it names its type, offers one shared file filter, and makes an
 * ExcelDataSource for a file or URL; session elements go through the inherited
 * getDataSource(Element).
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ExcelDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ExcelFileFilter;

import java.io.File;
import java.net.URL;

public class ExcelDataFormat extends AbstractFileURLDataFormat {
  /**
   * Created once for the class and shared by every instance.
   */
  private static final AbstractFileFilter fileFilter = new ExcelFileFilter();

  public String getType() {
    return "Excel";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new ExcelDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new ExcelDataSource(url);
  }
}
