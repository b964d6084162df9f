/*
 * Stand-in for the GeoTools (OpenGIS) simple feature, which is not published in a public Maven repository: only the member that
 * com.daltevex.data.table.ShapefileTableModel calls. Written from that caller.
 */
package org.opengis.feature.simple;

/**
 * One feature: its attribute values in the order of its feature type.
 */
public class SimpleFeature {
    private final Object[] attributes;

    public SimpleFeature(Object[] attributes) {
        this.attributes = attributes;
    }

    public Object getAttribute(int index) {
        return attributes[index];
    }
}
