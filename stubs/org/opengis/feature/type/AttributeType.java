/*
 * Stand-in for the GeoTools (OpenGIS) attribute type, which no registry here serves: only the member that
 * com.daltevex.data.table.ShapefileTableModel calls. Written from that caller.
 */
package org.opengis.feature.type;

/**
 * The Java class of the values of an attribute.
 */
public class AttributeType {
    private final Class<?> binding;

    public AttributeType(Class<?> binding) {
        this.binding = binding;
    }

    public Class<?> getBinding() {
        return binding;
    }
}
