/*
 * Takes a one-time snapshot of another column's name, membership and values into an array and
 * serves every read from that array. Writes go into the array only when the instance was built as
 * editable. Otherwise they fall to the base class, which throws.
 */
package com.daltevex.data.column;

public class CacheColumnModel extends AbstractColumnModel {

  private final Object[] values;

  private final Class membership;

  private final Object name;

  private final boolean editable;


  public CacheColumnModel(ColumnModel model, boolean editable) {
    name = model.getName();
    membership = model.getMembership();
    values = new Object[model.getRowCount()];
    // Copies getObject even for unavailable rows. Availability is then judged only by whether the
    // copied value is null.
    for (int i = 0; i < model.getRowCount(); i++) {
      values[i] = model.getObject(i);
    }
    this.editable = editable;
  }

  public boolean isAvailable(int index) {
    return values[index] != null;
  }

  public Object getObject(int index) {
    return values[index];
  }


  public Object getName() {
    return name;
  }

  public Class getMembership() {
    return membership;
  }

  public int getRowCount() {
    return values.length;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setObject(int index, Object object) {
    if (editable) {
      values[index] = object;
    } else {
      super.setObject(index, object);
    }
  }
}
