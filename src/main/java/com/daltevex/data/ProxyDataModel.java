/*
 * Wraps another DataModel and answers each query shown here by passing the same arguments to it,
 * with no state or logic of its own, so results, exceptions and later changes in the wrapped model
 * all show through unchanged.
 */
package com.daltevex.data;

import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.row.RowModel;

import java.util.Locale;

public class ProxyDataModel implements DataModel {

    /**
     * The single wrapped model, fixed at construction, so every call reaches the same instance.
     */
    private final DataModel delegate;

    /**
     * No null check is made here; a null delegate only fails on the first forwarded call.
     */
    public ProxyDataModel(DataModel delegate) {
        this.delegate = delegate;
    }

    public boolean isAvailable(int row, int column) {
        return delegate.isAvailable(row, column);
    }

    public Object getValueAt(int row, int column) {
        return delegate.getValueAt(row, column);
    }

    public Object getColumnName(int columnIndex) {
        return delegate.getColumnName(columnIndex);
    }

    public int getColumnIndex(Object object) {
        return delegate.getColumnIndex(object);
    }

    public int getLocalizedColumnIndex(Object object, Locale locale) {
        return delegate.getLocalizedColumnIndex(object, locale);
    }

    public Class getColumnClass(int columnIndex) {
        return delegate.getColumnClass(columnIndex);
    }

    public int getRowCount() {
        return delegate.getRowCount();
    }

    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    public RowModel getRowModel(int rowIndex) {
        return delegate.getRowModel(rowIndex);
    }

    public ColumnModel getColumnModel(int columnIndex) {
        return delegate.getColumnModel(columnIndex);
    }

}
