/*
 * Stand-in for the GeoTools (OpenGIS) simple feature type, which is not published in a public Maven repository: only the members that
 * com.daltevex.data.table.ShapefileTableModel calls. Written from that caller.
 */
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;

/**
 * The attributes that every feature of a collection has, in order.
 */
public class SimpleFeatureType {
    private final List<AttributeDescriptor> descriptors;

    public SimpleFeatureType(List<AttributeDescriptor> descriptors) {
        this.descriptors = descriptors;
    }

    public int getAttributeCount() {
        return descriptors.size();
    }

    public AttributeDescriptor getDescriptor(int index) {
        return descriptors.get(index);
    }

    public AttributeType getType(int index) {
        return descriptors.get(index).getType();
    }
}
