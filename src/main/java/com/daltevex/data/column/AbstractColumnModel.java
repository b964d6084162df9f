/*
 * Supplies shared defaults for column models: read-only editing, an object count equal to the row
 * count, and a debug string. Subclasses supply the values.
 */
package com.daltevex.data.column;

public abstract class AbstractColumnModel<O> implements ColumnModel<O> {

  public boolean isEditable() {
    return false;
  }

  public void setObject(int index, O object) {
    throw new RuntimeException("Operation not allowed");
  }

  public int getObjectCount() {
    return getRowCount();
  }

  @Override
  public String toString() {
    String result = getClass().getName()+"[";
    for (int i=0; i<getRowCount(); i++) {
      if (isAvailable(i)) {
        result += getObject(i);
      } else {
        result += "NaN";
      }
      if (i < getRowCount()-1) {
        result += ", ";
      }
    }
    return result+"]";
  }
}
