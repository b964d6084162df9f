package com.daltevex.FundOScope.vector;

/**
 * Interface object for the vectors.
 *
 */
public interface IntegerVectorModel extends VectorModel {

  /**
   * Returns the integer value at the
   * given index of the vector.
   *
   * @param i  the index number of the
   *           required integer in
   *           the vector.
   */
  int getInteger(int i);

  /**
   * Adds a value to the vector.
   *
   * @param id  identifier passed along
   *            with the value.
   * @param value the value that has to
   *              be added.
   */
  void addInteger(Object id, int value);

  /**
   * Removes an element from the vector.
   *
   * @param id  identifier passed along
   *            with the value.
   * @param value the value of the
   *              element that is to be
   *              removed from the vector.
   */
  void removeInteger(Object id, int value);

}
