/*
 * Stand-in for the GeoTools (OpenGIS) attribute type, which is not published in a public Maven repository: only the member that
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
