/*
 * Stand-in for GeoTools' FeatureIterator, which is not published in a public Maven repository: only the members that
 * com.daltevex.data.table.ShapefileTableModel calls. Written from that caller.
 */
package org.geotools.feature;

import java.util.Iterator;

/**
 * Iterates over the features of a collection; close it when done.
 */
public class FeatureIterator<F> {
    private final Iterator<F> iterator;

    public FeatureIterator(Iterator<F> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public F next() {
        return iterator.next();
    }

    public void close() {
    }
}
