/*
 * Opens OpenDocument spreadsheets as ODFSpreadsheetDataSource objects, optionally for one named
 * sheet, and overrides the element lookup to find the file by URL, relative path, absolute path or
 * plain path, in that order.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ODFSpreadsheetDataSource;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ODFSpreadsheetFileFilter;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import nu.xom.Element;

/**
 * Data format for Open Document Spreadsheets.
 *
 */
public class ODFSpreadsheetDataFormat extends AbstractFileURLDataFormat {
  static final AbstractFileFilter fileFilter = new ODFSpreadsheetFileFilter();

  @Override
  public DataSource getDataSource(Element e) throws IOException {
    // Null when no sheet is named; it is passed through unchanged.
    String sheet = e.getAttributeValue("sheet");

    String url = e.getAttributeValue("url");
    // A URL is used without any check; a malformed one throws MalformedURLException, which is an
    // IOException.
    if (url != null) {
      return getDataSource(new URL(url), sheet);
    }

    String relativePath = e.getAttributeValue("relativePath");
    if (relativePath != null) {
      File file = new File(relativePath);
      // Resolved against the working directory; if nothing exists there, the absolute path is
      // tried next.
      if (file.exists()) {
        return getDataSource(file, sheet);
      }
    }

    String absolutePath = e.getAttributeValue("absolutePath");
    if (absolutePath != null) {
      File file = new File(absolutePath);
      if (file.exists()) {
        return getDataSource(file, sheet);
      }
    }

    // Fallback with no existence check; a missing path attribute makes new File throw
    // NullPointerException.
    return getDataSource(new File(e.getAttributeValue("path")), sheet);
  }

  public String getType() {
    return "ODFSpreadsheet";
  }

  public AbstractFileFilter getFileFilter() {
    return fileFilter;
  }

  public DataSource getDataSource(File file) {
    return new ODFSpreadsheetDataSource(file);
  }

  public DataSource getDataSource(URL url) {
    return new ODFSpreadsheetDataSource(url);
  }

  public DataSource getDataSource(File file, String sheet) {
    return new ODFSpreadsheetDataSource(file, sheet);
  }

  public DataSource getDataSource(URL url, String sheet) {
    return new ODFSpreadsheetDataSource(url, sheet);
  }
}
