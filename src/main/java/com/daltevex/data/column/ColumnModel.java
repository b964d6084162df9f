package com.daltevex.data.column;

import com.daltevex.data.array.ArrayModel;

public interface ColumnModel<O> extends ArrayModel {

  /**
   * Checks whether the value at position <code>index</code> is available. If the value is not available,
   * all calls to <code>getObject(int)</code> should return <code>null</code> or <code>Double.NaN</code> as appropriate.
   *
   * @param index position in column
   * @return true if column at position <code>index</code> is available
   */
  boolean isAvailable(int index);

  /**
   * Get the object at position <code>index</code> of the column. In case of maximum precision, the object should be
   * checked by <code>isAvailable(int)</code> as well.
   *
   * @param index position in column
   * @return the object at position <code>index</code>
   */
  O getObject(int index);

  /**
   * Get the name identifying this column
   *
   * @return the name identifying this column.
   */
  Object getName();

  /**
   * Gets the class of objects in this column
   *
   * @return the class of objects in this column
   */
  Class getMembership();

  /**
   * Returns the number of rows in this column
   *
   * @return the number of rows in this column
   */
  int getRowCount();

  /**
   * Returns true if the column supports <code>setObject</code>
   *
   * @return true if the column supports <code>setObject</code>
   */
  boolean isEditable();

  /**
   * Set an object at position <code>index</code>. If <code>isEditable()==false</code> the method should throw a
   * <code>RuntimeException</code>
   *
   * @param index position in column
   * @param object the object to be set
   */
  void setObject(int index, O object);

}
