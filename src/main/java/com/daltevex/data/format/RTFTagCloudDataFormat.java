/*
 * Treats RTF documents as tag-cloud data: the RTF filter picks the files, and both factories wrap
 * the file or URL in an RtfTagCloudDataSource, reported under the "RTFTagCloud" type.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.RtfTagCloudDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.RtfFileFilter;

import java.io.File;
import java.net.URL;

public class RTFTagCloudDataFormat extends AbstractFileURLDataFormat {
  /**
   * Shared by every instance.
   */
  private static final AbstractFileFilter fileFilter = new RtfFileFilter();

  public String getType() {
    return "RTFTagCloud";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new RtfTagCloudDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new RtfTagCloudDataSource(url);
  }
}
