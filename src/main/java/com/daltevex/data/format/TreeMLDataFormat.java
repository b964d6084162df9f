/*
 * Opens TreeML files as TreeMLDataSource objects, using TreeMLTreeMapFileFilter to pick them and
 * factories for a local File or a URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TreeMLDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TreeMLTreeMapFileFilter;

import java.io.File;
import java.net.URL;

public class TreeMLDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new TreeMLTreeMapFileFilter();

  public String getType() {
    // The key is all lower case, unlike the mixed-case keys of the other formats here.
    return "treeml";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new TreeMLDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new TreeMLDataSource(url);
  }
}
