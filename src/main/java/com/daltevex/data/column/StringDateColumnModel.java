/*
 * Parses another column's values into dates by passing their toString form to a supplied
 * DateFormat. It keeps the wrapped column's name, row count and availability.
 */
package com.daltevex.data.column;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Column model wrapper that returns objects of type <code>java.util.Date</code> for dates represented as string. 
 */
public class StringDateColumnModel extends AbstractColumnModel {

  private final ColumnModel model;

  private final DateFormat format;
  

  public StringDateColumnModel(ColumnModel model, DateFormat format) {
    this.model = model;
    this.format = format;
  }

  public Class getMembership() {
    return Date.class;
  }


  public Object getName() {
    return model.getName();
  }

  public Object getObject(int index) {
    try {
      // An unparseable value prints its stack trace and yields null, though isAvailable still
      // follows the wrapped column. A null value throws NullPointerException at toString.
      return format.parse(model.getObject(index).toString());
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public boolean isAvailable(int index) {
    return model.isAvailable(index);
  }
}
