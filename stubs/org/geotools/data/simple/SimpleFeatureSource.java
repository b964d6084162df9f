/*
 * Stand-in for GeoTools' SimpleFeatureSource, which is not published in a public Maven repository: only the member that
 * com.daltevex.data.table.ShapefileTableModel calls. Written from that caller.
 */
package org.geotools.data.simple;

/**
 * A source of features of one type, as read by a data store.
 */
public class SimpleFeatureSource {
    private final SimpleFeatureCollection features;

    public SimpleFeatureSource(SimpleFeatureCollection features) {
        this.features = features;
    }

    public SimpleFeatureCollection getFeatures() {
        return features;
    }
}
