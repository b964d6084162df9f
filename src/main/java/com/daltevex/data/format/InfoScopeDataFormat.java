/*
 * Data format for InfoScope files: it names its type, offers one shared file filter, and makes an
 * InfoScopeDataSource for a file or URL; session elements go through the inherited
 * getDataSource(Element).
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.InfoScopeDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexInfoScopeFileFilter;

import java.io.File;
import java.net.URL;

public class InfoScopeDataFormat extends AbstractFileURLDataFormat {
  /**
   * Created once for the class and shared by every instance.
   */
  private static final AbstractFileFilter fileFilter = new DaltevexInfoScopeFileFilter();

  public String getType() {
    return "InfoScope";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new InfoScopeDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new InfoScopeDataSource(url);
  }
}
