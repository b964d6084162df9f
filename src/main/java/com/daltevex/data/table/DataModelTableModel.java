/*
 * Adapts a DataModel to the Swing table model interface, forwarding every size, name, class and
 * value query unchanged to the wrapped model.
 */
package com.daltevex.data.table;

import com.daltevex.data.DataModel;

/**
 * Wraps a data model as a swing table model.
 *
 */
public class DataModelTableModel extends AbstractTableModel {

  private final DataModel dataModel;

  public DataModelTableModel(DataModel dataModel) {
    this.dataModel = dataModel;
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    return dataModel.getColumnClass(columnIndex);
  }

  public int getColumnCount() {
    return dataModel.getColumnCount();
  }

  @Override
  public String getColumnName(int columnIndex) {
    // The data model's column name is an object, so its toString text becomes the header.
    return dataModel.getColumnName(columnIndex).toString();
  }

  public int getRowCount() {
    return dataModel.getRowCount();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return dataModel.getValueAt(rowIndex, columnIndex);
  }
}
