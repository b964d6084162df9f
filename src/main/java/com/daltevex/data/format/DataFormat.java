package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;

import java.io.IOException;

import nu.xom.Element;

/**
 * A kind of data that data sources can be made for.
 */
public interface DataFormat {
  String getType();

  /**
   * @return a data source for the <code>DataSource</code> element of a saved session
   */
  DataSource getDataSource(Element e) throws IOException;
}
