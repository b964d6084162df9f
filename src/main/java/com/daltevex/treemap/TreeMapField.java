package com.daltevex.treemap;

/**
 * A column of the table a tree map shows.
 *
 * @param <N> the node type
 */
public interface TreeMapField<N> {

    /**
     * @return the class of the column's values, or {@code null} if none
     */
    Class getType();

    String getName();

    /**
     * @return {@code true} if this field stands for a column
     */
    boolean isValid();

    /**
     * @return the column index, or -1 if none
     */
    int getIndex();
}
