package com.daltevex.hierarchy;

/**
 * A value that places a row in a hierarchy, such as the cells of a "Hierarchy" column.
 */
public interface Hierarchy {
}
