/*
 * Holds a growable list of values of one membership class. Rows are appended with addObject and
 * replaced with setObject, and a null value marks a row unavailable.
 */
package com.daltevex.data.column;

import java.util.ArrayList;
import java.util.List;

public class MutableColumnModel<O> extends AbstractColumnModel<O> {

  private List<O> objects;

  private Class<O> membership;

  private Object name;

  public MutableColumnModel(Class<O> membership, Object name) {
    this.membership = membership;
    this.name = name;
    objects = new ArrayList<>();
  }

  @Override
  public Class getMembership() {
    return membership;
  }

  @Override
  public Object getName() {
    return name;
  }

  @Override
  public O getObject(int index) {
    return objects.get(index);
  }

  @Override
  public int getRowCount() {
    return objects.size();
  }

  @Override
  public boolean isAvailable(int index) {
    return objects.get(index) != null;
  }

  @Override
  public void setObject(int index, O object) {
    // Replaces existing rows only. An index at or past the row count makes the list throw, so add
    // rows with addObject first.
    objects.set(index, object);
  }

  public void addObject(O object) {
    objects.add(object);
  }
}
