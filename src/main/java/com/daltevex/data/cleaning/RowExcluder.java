/*
 * Decides whether a row, given as a RowModel or an index, is dropped.
 */
package com.daltevex.data.cleaning;

import com.daltevex.data.row.RowModel;

public interface RowExcluder {
    boolean exclude(RowModel row);

    boolean exclude(int index);

    void init();
}
