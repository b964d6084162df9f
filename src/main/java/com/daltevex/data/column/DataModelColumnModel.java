/*
 * Views one column of a DataModel, chosen by a fixed index, as a column model. Every read is
 * forwarded to the underlying model, so changes there show at once.
 */
package com.daltevex.data.column;

import com.daltevex.data.DataModel;

public class DataModelColumnModel<O> extends AbstractColumnModel<O> {

    private final int column;

    private final DataModel model;

    public DataModelColumnModel(DataModel model, int column) {
        this.model = model;
        this.column = column;
    }

    @Override
    public boolean isAvailable(int row) {
        return model.isAvailable(row, column);
    }

    @Override
    public O getObject(int row) {
        // Unchecked cast: a wrong type parameter surfaces only where the caller uses the value.
        return (O) model.getValueAt(row, column);
    }

    @Override
    public Class getMembership() {
        return model.getColumnClass(column);
    }

    @Override
    public Object getName() {
        return model.getColumnName(column);
    }

    @Override
    public int getRowCount() {
        return model.getRowCount();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DataModelColumnModel)) {
            return false;
        }

        // Two views are equal when they show the same column index of equal models; a null model
        // matches only another null model.
        final DataModelColumnModel other = (DataModelColumnModel) o;

        if (column != other.column) {
            return false;
        }
        if (model != null ? !model.equals(other.model) : other.model != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = column;
        // Combines the same two fields as equals, using multiplier 29. For example, column 2 of a
        // model hashing to 5 gives 29*2+5 = 63.
        result = 29 * result + (model != null ? model.hashCode() : 0);
        return result;
    }
}
