package com.daltevex.data.type;

import java.io.Serializable;
import java.net.URL;

/**
 * A URL that points to a data set.
 */
public class DataURL implements Serializable {
    private final URL url;

    public DataURL(URL url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
