/*
 * Opens trend display files as TrendDisplayDataSource objects: one static
 * DaltevexTrendDisplayFileFilter, shared by all instances, picks the files, and the File and URL
 * factories each build a new source per call.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TrendDisplayDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexTrendDisplayFileFilter;

import java.io.File;
import java.net.URL;

public class TrendDisplayDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new DaltevexTrendDisplayFileFilter();

  public String getType() {
    return "TrendDisplay";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new TrendDisplayDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new TrendDisplayDataSource(url);
  }
}
