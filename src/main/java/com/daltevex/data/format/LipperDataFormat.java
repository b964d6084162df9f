/*
 * Ties Lipper files to LipperDataSource: the base format gets a file filter to pick them and two
 * factories, one for local files and one for URLs, both building the same source type.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.LipperDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.LipperFileFilter;

import java.io.File;
import java.net.URL;

public class LipperDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new LipperFileFilter();

  public String getType() {
    return "Lipper";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new LipperDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new LipperDataSource(url);
  }

}
