/*
 * Builds a YahooFinanceDataSource straight from an XML element; because it implements DataFormat
 * directly, it has no file filter and no File or URL factories.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.YahooFinanceDataSource;

import java.io.IOException;

import nu.xom.Element;

public class YahooFinanceDataFormat implements DataFormat {
  public String getType() {
    return "YahooFinance";
  }

  public DataSource getDataSource(Element e) throws IOException {
    return new YahooFinanceDataSource(e);
  }
}
