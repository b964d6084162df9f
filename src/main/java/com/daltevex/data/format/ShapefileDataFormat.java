/*
 * Opens shapefiles as ShapefileDataSource objects: a single static ShapefileFileFilter chooses the
 * files, and the File and URL factories both build a new source on each call, under the
 * "Shapefile" type.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ShapefileDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ShapefileFileFilter;

import java.io.File;
import java.net.URL;

public class ShapefileDataFormat extends AbstractFileURLDataFormat {
  private static final AbstractFileFilter fileFilter = new ShapefileFileFilter();

  public String getType() {
    return "Shapefile";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new ShapefileDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new ShapefileDataSource(url);
  }
}
