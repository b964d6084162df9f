/*
 * Presents the columns of a DataModel as rows: row i holds what DefaultTypemapModel returns for
 * column i's class. A null class marks the row unavailable.
 */
package com.daltevex.data.column;

import com.daltevex.data.DataModel;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;

public class ClassColumnModel extends AbstractColumnModel {

  private final DataModel model;

  private final TypemapModel typemap;


  public ClassColumnModel(DataModel model) {
    // Each instance builds its own default typemap.
    this.typemap = new DefaultTypemapModel();
    this.model = model;
  }

  public boolean isAvailable(int index) {
    return model.getColumnClass(index) != null;
  }

  public Object getObject(int index) {
    return typemap.getType(model.getColumnClass(index));
  }

  public Object getName() {
    return "Class";
  }

  public Class getMembership() {
    return String.class;
  }

  public int getRowCount() {
    // Row count follows the model's column count, not its row count.
    return model.getColumnCount();
  }
}
