/*
 * Opens tree map files as TreeMapDataSource objects: the static DaltevexTreeMapFileFilter picks
 * files, and the File and URL factories each build a new source reported under the "TreeMap" type.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TreeMapDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexTreeMapFileFilter;

import java.io.File;
import java.net.URL;

public class TreeMapDataFormat extends AbstractFileURLDataFormat {
  /**
   * Shared by every instance.
   */
  private static final AbstractFileFilter fileFilter = new DaltevexTreeMapFileFilter();

  public String getType() {
    return "TreeMap";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new TreeMapDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new TreeMapDataSource(url);
  }
}
