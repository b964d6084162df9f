/*
 * Makes data sources for jar files and URLs and recognizes jar files with one shared filter;
 * session elements go through the inherited getDataSource(Element).
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ZipDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.JarFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Data format for Java archives, which are read as ZIP archives.
 *
 */
public class JarDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new JarFileFilter();

  public String getType() {
    return "Jar";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  /**
   * Both factories make a ZipDataSource, so only the filter and the type name are specific to
   * jars.
   */
  public DataSource getDataSource(File file) {
    return new ZipDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new ZipDataSource(url);
  }
}
