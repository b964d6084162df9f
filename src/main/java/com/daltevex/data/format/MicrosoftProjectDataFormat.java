/*
 * Binds Microsoft Project files to MicrosoftProjectDataSource: a static filter selects the files,
 * and the File and URL factories each build a new source per call.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MicrosoftProjectDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectFileFilter;

import java.io.File;
import java.net.URL;

public class MicrosoftProjectDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new MicrosoftProjectFileFilter();

  /**
   * The key is the full "MicrosoftProjectDataSource" string, and changing it changes the name this
   * format is known by.
   */
  public String getType() {
    return "MicrosoftProjectDataSource";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new MicrosoftProjectDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new MicrosoftProjectDataSource(url);
  }
}
