/*
 * Opens files that sit under a base URL and derives a URL's parent directory. load joins the
 * base's external form, a '/' and the file name, opens a stream on the result and returns null
 * when opening fails.
 */
package com.daltevex.data.reader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class URLResourceLoader implements FileLoader {

    private final URL baseUrl;

    public URLResourceLoader(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    public InputStream load(String fileName) {
        try {
            return new URL(baseUrl.toExternalForm() + "/" + fileName).openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public static URL getParent(URL url) throws MalformedURLException {
        // return a hierarchical URI
        // e.g. file:/c:/foo/index.html -> file:/c:/foo/
        final int index = url.getPath().lastIndexOf('/');
        if (index == -1 || index == url.getPath().length() - 1) {
            // the path has no '/' or already ends with one
            return null;
        } else {
            String parentPath;
            // A path such as "/index.html" has its only slash at index 0 and yields the root "/".
            if (index == 0) {
                parentPath = "/";
            } else {
                parentPath = url.getPath().substring(0, index) + "/";
            }
            // Only the protocol, host, port and new path carry over to the result.
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), parentPath);
        }
    }
}
