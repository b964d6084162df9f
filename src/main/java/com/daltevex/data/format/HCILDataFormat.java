/*
 * Makes HCILDataSource instances for files and URLs under the type name HCIL, recognizes the files
 * with one shared filter, and leaves reading session elements to AbstractFileURLDataFormat.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.HCILDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.HCILFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Data format for the TM3 files of the HCIL Treemap.
 *
 */
public class HCILDataFormat extends AbstractFileURLDataFormat {
  /**
   * Created once for the class and shared by every instance.
   */
  private static final AbstractFileFilter fileFilter = new HCILFileFilter();

  public String getType() {
    return "HCIL";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new HCILDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new HCILDataSource(url);
  }
}
