/*
 * Renders another column's values as strings through a java.text.Format. It keeps that column's
 * row count and availability and can optionally rename it.
 */
package com.daltevex.data.column;

import java.text.Format;

public class FormatColumnModel extends AbstractColumnModel {

  private Object name;

  private ColumnModel model;

  private Format format;

  public FormatColumnModel(ColumnModel model, Format format) {
    // Keeps the wrapped column's name.
    this(model.getName(), model, format);
  }

  public FormatColumnModel( Object name, ColumnModel model, Format format) {
    this.model = model;
    this.name = name;
    this.format = format;
  }

  public Class getMembership() {
    return String.class;
  }

  public Object getName() {
    return name;
  }

  public Object getObject(int index) {
    // Formatting runs on every call; no result is cached.
    return format.format(model.getObject(index));
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public boolean isAvailable(int index) {
    return model.isAvailable(index);
  }
}
