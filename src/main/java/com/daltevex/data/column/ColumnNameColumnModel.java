/*
 * Turns a DataModel's column names into a column: row i is the name of column i, and a null name
 * marks that row unavailable.
 */
package com.daltevex.data.column;

import com.daltevex.data.DataModel;

public class ColumnNameColumnModel extends AbstractColumnModel {

  private final DataModel model;


  public ColumnNameColumnModel(DataModel model) {
    this.model = model;
  }

  public boolean isAvailable(int index) {
    return model.getColumnName(index) != null;
  }

  public Object getObject(int index) {
    return model.getColumnName(index);
  }

  public Object getName() {
    return "ColumnName";
  }

  public Class getMembership() {
    return Object.class;
  }

  public int getRowCount() {
    // Row count follows the model's column count, not its row count.
    return model.getColumnCount();
  }
}
