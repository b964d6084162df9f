/*
 * Links SPSS files to SpssDataSource: the SPSS filter selects candidate files, and each call to
 * either factory, File or URL, builds a new source reported under the "SPSS" type.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.SpssDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.SPSSFileFilter;

import java.io.File;
import java.net.URL;

public class SPSSDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new SPSSFileFilter();

  public String getType() {
    return "SPSS";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new SpssDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new SpssDataSource(url);
  }
}
