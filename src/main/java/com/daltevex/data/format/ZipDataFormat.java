/*
 * Opens ZIP archives as ZipDataSource objects: the static ZipFileFilter picks candidate files, and
 * both factories, one for a local File and one for a URL, build a new source per call under the
 * "Zip" type.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ZipDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ZipFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Data format for compressed ZIP archives.
 *
 */
public class ZipDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new ZipFileFilter();

  public String getType() {
    return "Zip";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new ZipDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new ZipDataSource(url);
  }
}
