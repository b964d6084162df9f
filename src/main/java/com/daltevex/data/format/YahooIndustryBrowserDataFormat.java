/*
 * Builds a YahooIndustryBrowserDataSource straight from the XML element, implementing DataFormat
 * directly, so it offers no file filter and no File or URL factories.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.YahooIndustryBrowserDataSource;

import java.io.IOException;

import nu.xom.Element;

public class YahooIndustryBrowserDataFormat implements DataFormat {
  public String getType() {
    return "YahooIndustryBrowser";
  }

  public DataSource getDataSource(Element e) throws IOException {
    return new YahooIndustryBrowserDataSource(e);
  }
}
