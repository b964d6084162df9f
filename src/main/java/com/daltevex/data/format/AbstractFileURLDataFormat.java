/*
 * Turns the DataSource element of a saved session back into a data source by trying, in order, a
 * url attribute, then relativePath and absolutePath if their files exist, and last the path
 * attribute.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import nu.xom.Element;

/**
 * Base class of the file and URL data formats.
 */
public abstract class AbstractFileURLDataFormat implements FileURLDataFormat {

  public DataSource getDataSource(Element e) throws IOException {
    // A url attribute wins outright; a malformed value throws MalformedURLException, which is an
    // IOException.
    String url = e.getAttributeValue("url");
    if (url != null) {
      return getDataSource(new URL(url));
    }

    // The relative path is resolved against the working directory; when its file is missing the
    // next attribute is tried.
    String relativePath = e.getAttributeValue("relativePath");
    if (relativePath != null) {
      File file = new File(relativePath);
      if (file.exists()) {
        return getDataSource(file);
      }
    }

    String absolutePath = e.getAttributeValue("absolutePath");
    if (absolutePath != null) {
      File file = new File(absolutePath);
      if (file.exists()) {
        return getDataSource(file);
      }
    }

    // Reached when no earlier attribute gave a URL or an existing file; path is used whether or
    // not its file exists.
    return getDataSource(new File(e.getAttributeValue("path")));
  }
}
