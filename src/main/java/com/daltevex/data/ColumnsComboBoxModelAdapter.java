package com.daltevex.data;

import com.daltevex.data.column.ColumnModel;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * ColumnsComboBoxModelAdapter can be used in a JComboBox in order to choose a column out of a list of columns.
 *
 */
public class ColumnsComboBoxModelAdapter implements ComboBoxModel {
    private DataModel dataModel;
    private ColumnModel selectedColumn;

    public ColumnsComboBoxModelAdapter(DataModel dataModel) {
        this.dataModel = dataModel;
        selectedColumn = null;
    }

    public Object getSelectedItem() {
        return selectedColumn;
    }

    public void setSelectedItem(Object anItem) {
        if(anItem instanceof ColumnModel) {
            selectedColumn = (ColumnModel)anItem;
        }
    }

    public int getSize() {
        return dataModel.getColumnCount();
    }

    public Object getElementAt(int index) {
        return dataModel.getColumnModel(index);
    }

    /**
     * nothing to do
     */
    public void addListDataListener(ListDataListener l) {
    }

    /**
     * nothing to do
     */
    public void removeListDataListener(ListDataListener l) {
    }
}
