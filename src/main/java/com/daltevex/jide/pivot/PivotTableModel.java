/*
 * Presents a pivot data model as one flat Swing table model, with the row-header columns first and
 * the data columns after them. Every method maps a flat column index by comparing it with the
 * row-header column count and then shifting it into the data model. Row count comes only from the
 * data table. Data column names join the column-header values with the data column's own name.
 */
package com.daltevex.jide.pivot;

import com.jidesoft.pivot.DataTableModel;
import com.jidesoft.pivot.PivotDataModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class PivotTableModel extends AbstractTableModel {
    private final PivotDataModel pivotDataModel;
    
    public PivotTableModel(PivotDataModel pivotDataModel) {
        this.pivotDataModel = pivotDataModel;
        // Any property change on the pivot model fires a full structure change, so attached tables
        // query the column count, names and classes again.
        pivotDataModel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                fireTableStructureChanged();
            }
        });
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // For example, with 2 row-header columns, flat column 5 maps to data column 3.
        int rowHeaderColumnCount = pivotDataModel.getRowHeaderTableModel().getColumnCount();
        if (columnIndex < rowHeaderColumnCount) {
            // When rows exist, the class of the first cell is returned, which may be narrower than
            // the declared column class; an empty model falls back to getColumnClass.
            if (pivotDataModel.getRowHeaderTableModel().getRowCount() > 0)
            {
                return pivotDataModel.getRowHeaderTableModel().getCellClassAt(0, columnIndex);
            }
            return pivotDataModel.getRowHeaderTableModel().getColumnClass(columnIndex);
        }
        else {
            // The first-cell class is only read when the data model is a DataTableModel, because
            // that is the only type cast to here.
            if ((pivotDataModel.getDataTableModel().getRowCount() > 0)
                && (pivotDataModel.getDataTableModel() instanceof DataTableModel))
            {
                return ((DataTableModel)pivotDataModel.getDataTableModel()).getCellClassAt(0, columnIndex - rowHeaderColumnCount);
            }
            return pivotDataModel.getDataTableModel().getColumnClass(columnIndex - rowHeaderColumnCount);
        }
    }

    @Override
    public String getColumnName(int column) {
        int rowHeaderColumnCount = pivotDataModel.getRowHeaderTableModel().getColumnCount();
        if (column < rowHeaderColumnCount)
            return pivotDataModel.getRowHeaderTableModel().getColumnName(column);
        else {
            int columnHeaderRowCount = pivotDataModel.getColumnHeaderTableModel().getRowCount();
            if (columnHeaderRowCount > 0) {
                String name = pivotDataModel.getDataTableModel().getColumnName(column - rowHeaderColumnCount);
                // Prefix the data column name with the non-null column header values, outermost first
                for (int i = columnHeaderRowCount - 1; i >= 0; i--) {
                    Object value = pivotDataModel.getColumnHeaderTableModel().getValueAt(i, column - rowHeaderColumnCount);
                    if (value != null) {
                        // For example, header rows "East" (row 0) and "Q1" (row 1) over data
                        // column "Sales" give "East - Q1 - Sales"; a null header value adds
                        // nothing.
                        name = value + " - " + name;
                    }
                }
                return name;
            }
            else
                return pivotDataModel.getDataTableModel().getColumnName(column - rowHeaderColumnCount);
        }
    }

    public int getRowCount() {
        return pivotDataModel.getDataTableModel().getRowCount();
    }

    public int getColumnCount() {
        return pivotDataModel.getRowHeaderTableModel().getColumnCount() + pivotDataModel.getDataTableModel().getColumnCount();
    }

    /**
     * Both models are read with the same row index, so row-header rows must line up with data
     * rows.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        int rowHeaderColumnCount = pivotDataModel.getRowHeaderTableModel().getColumnCount();
        if (columnIndex < rowHeaderColumnCount)
            return pivotDataModel.getRowHeaderTableModel().getValueAt(rowIndex, columnIndex);
        else
            return pivotDataModel.getDataTableModel().getValueAt(rowIndex, columnIndex - rowHeaderColumnCount);
    }
}
