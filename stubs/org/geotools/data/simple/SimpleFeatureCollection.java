/*
 * Stand-in for GeoTools' SimpleFeatureCollection, which is not published in a public Maven repository: only the members that
 * com.daltevex.data.table.ShapefileTableModel calls. Written from that caller.
 */
package org.geotools.data.simple;

import java.util.List;

import org.geotools.feature.FeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * The features of a source, all of one feature type.
 */
public class SimpleFeatureCollection {
    private final SimpleFeatureType schema;
    private final List<SimpleFeature> features;

    public SimpleFeatureCollection(SimpleFeatureType schema, List<SimpleFeature> features) {
        this.schema = schema;
        this.features = features;
    }

    public SimpleFeatureType getSchema() {
        return schema;
    }

    public FeatureIterator<SimpleFeature> features() {
        return new FeatureIterator<SimpleFeature>(features.iterator());
    }
}
