/*
 * Opens tcpdump captures as TcpdumpDataSource objects: the static TcpdumpFileFilter chooses
 * candidate files, and both factories build a new source per call, whether given a local File or a
 * URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TcpdumpDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TcpdumpFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Data format for tcpdump files.
 *
 */
public class TcpdumpDataFormat extends AbstractFileURLDataFormat {
  /**
   * Built once and shared by all instances.
   */
  private static final AbstractFileFilter fileFilter = new TcpdumpFileFilter();

  public String getType() {
    return "Tcpdump";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new TcpdumpDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new TcpdumpDataSource(url);
  }
}
