/*
 * Forwards every call unchanged to another column model except getName, which returns the name
 * given at construction. This relabels a column without copying its data.
 */
package com.daltevex.data.column;

public class NamedColumnModel implements ColumnModel {

  private final ColumnModel model;

  private final Object name;


  public NamedColumnModel(ColumnModel model, Object name) {
    this.model = model;
    this.name = name;
  }

  public Class getMembership() {
    return model.getMembership();
  }

  public Object getName() {
    return name;
  }

  public Object getObject(int index) {
    return model.getObject(index);
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public boolean isAvailable(int index) {
    return model.isAvailable(index);
  }

  public boolean isEditable() {
    return model.isEditable();
  }

  public void setObject(int index, Object object) {
    // Writes reach the wrapped column, which decides whether editing is allowed.
    model.setObject(index, object);
  }

  public int getObjectCount() {
    return model.getObjectCount();
  }
}
