/*
 * Holds an editable table as a list of per-row Object arrays, plus parallel arrays of column names
 * and classes, with null marking a missing cell. setObject, addRow and removeRow each update the
 * list and then notify listeners with the row and column touched, -1 standing for all. The load
 * methods replace the whole content through copyFrom and report it as a complete change.
 */
package com.daltevex.data;

import com.daltevex.data.reader.TabDataReader;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A mutable <code>DataModel</code> that stores its data row by row.
 */
public final class SimpleMutableDataModel extends AbstractMutableDataModel {
    /**
     * Each array has getColumnCount elements, and null means missing.
     */
    private List<Object[]> rows;
    private Object[] columnNames;
    private Class[] columnClasses;

    /**
     * Create a <code>SimpleMutableDataModel</code> from another <code>DataModel</code>.
     *
     * @param dataModel another DataModel
     */
    public SimpleMutableDataModel(DataModel dataModel) {
        copyFrom(dataModel);
    }

    /**
     * The given arrays are kept as they are, not copied, and the model starts with no rows.
     */
    public SimpleMutableDataModel(Object[] columnNames, Class[] columnClasses) {
        this.columnNames = columnNames;
        this.columnClasses = columnClasses;
        this.rows = new ArrayList<Object[]>();
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }

    public boolean isAvailable(int row, int column) {
        return rows.get(row)[column] != null;
    }

    public Object getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getColumnIndex(Object key) {
        // Every column is scanned, so when names repeat the last match wins; -1 means no column
        // has that name.
        int columnIndex = -1;
        for (int column = 0; column < getColumnCount(); column++) {
          if (getColumnName(column).equals(key)) {
            columnIndex = column;
          }
        }
        return columnIndex;
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public void setObject(Object source, int row, int column, Object object) {
        rows.get(row)[column] = object;
        notifyMutableDataChanged(new MutableDataEvent(source, this, row, column));
    }

    public void addRow(Object source) {
        // The new row is appended with every cell null, that is missing, and the event carries its
        // index.
        rows.add(new Object[getColumnCount()]);
        notifyMutableDataChanged(new MutableDataEvent(source, this, getRowCount() - 1, -1));
    }

    public void removeRow(Object source, int row) {
        rows.remove(row);
        notifyMutableDataChanged(new MutableDataEvent(source, this, row, -1));
    }

    public void load(Object source, Reader reader) {
        // Text is parsed with a TabDataReader into an immutable SimpleDataModel, whose content is
        // then copied in.
        copyFrom(new SimpleDataModel(new TabDataReader(reader)));
        notifyMutableDataChangedAll(new MutableDataEvent(source, this, -1, -1));
    }

    public void load(Object source, DataModel dataModel) {
        copyFrom(dataModel);
        notifyMutableDataChangedAll(new MutableDataEvent(source, this, -1, -1));
    }

    private void copyFrom(DataModel dataModel) {
        int columnCount = dataModel.getColumnCount();
        columnNames = new Object[columnCount];
        columnClasses = new Class[columnCount];

        // All three fields are replaced, so nothing of an earlier layout remains; unavailable
        // cells stay null in the copy.
        rows = new ArrayList<Object[]>(dataModel.getRowCount());

        for (int column = 0; column < dataModel.getColumnCount(); column++) {
            columnNames[column] = dataModel.getColumnName(column);
            columnClasses[column] = dataModel.getColumnClass(column);
        }
        for (int row = 0; row < dataModel.getRowCount(); row++) {
            Object[] cells = new Object[dataModel.getColumnCount()];
            for (int column = 0; column < dataModel.getColumnCount(); column++) {
                if (dataModel.isAvailable(row, column)) {
                    cells[column] = dataModel.getValueAt(row, column);
                }
            }
            rows.add(cells);
        }
    }
}
