/*
 * Stand-in for the GeoTools (OpenGIS) attribute descriptor, which is not published in a public Maven repository: only the members that
 * com.daltevex.data.table.ShapefileTableModel and the stand-in SimpleFeatureType call. Written from those callers.
 */
package org.opengis.feature.type;

/**
 * The name and type of an attribute of a feature.
 */
public class AttributeDescriptor {
    private final String name;
    private final AttributeType type;

    public AttributeDescriptor(String name, Class<?> binding) {
        this.name = name;
        this.type = new AttributeType(binding);
    }

    public String getName() {
        return name;
    }

    public AttributeType getType() {
        return type;
    }
}
