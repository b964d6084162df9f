/*
 * Connects SAS data sets to SASDataSource: the base format uses the static SAS filter to pick
 * files, and each call to either factory, for a local File or a URL, builds a fresh source.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.SASDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.SASFileFilter;

import java.io.File;
import java.net.URL;

/**
 * A data format for SAS data sets/files.
 */
public class SASDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new SASFileFilter();

  public String getType() {
    return "SAS";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new SASDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new SASDataSource(url);
  }
}
