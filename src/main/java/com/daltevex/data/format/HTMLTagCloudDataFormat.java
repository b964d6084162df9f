/*
 * Data format for HTML tag clouds: it makes an HTMLTagCloudDataSource for a file or URL and
 * recognizes files with one shared HTML filter; session elements go through the inherited
 * getDataSource(Element).
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.HTMLTagCloudDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.HtmlFileFilter;

import java.io.File;
import java.net.URL;

public class HTMLTagCloudDataFormat extends AbstractFileURLDataFormat {
  /**
   * Created once for the class and shared by every instance.
   */
  private static final AbstractFileFilter fileFilter = new HtmlFileFilter();

  public String getType() {
    return "HTMLTagCloud";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new HTMLTagCloudDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new HTMLTagCloudDataSource(url);
  }
}
