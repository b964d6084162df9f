package com.daltevex.data.column;

import java.util.Date;

/**
 * Column model wrapper that returns objects of type <code>java.util.Date</code> for timestamps in milliseconds. If
 * the value is less than 9999999999, a scaling is assumed.
 */
public class LongDateColumnModel extends AbstractColumnModel {

  private final ColumnModel model;


  public LongDateColumnModel(ColumnModel model) {
    this.model = model;
  }

  public Class getMembership() {
    return Date.class;
  }


  public Object getName() {
    return model.getName();
  }

  public Object getObject(int index) {
    long longValue = ((Number) model.getObject(index)).longValue();
    if (longValue < 9999999999L) {
      return new Date(longValue*1000);
    } else {
      return new Date(longValue);
    }
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public boolean isAvailable(int index) {
    return model.isAvailable(index);
  }
}
