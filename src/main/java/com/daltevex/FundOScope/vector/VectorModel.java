package com.daltevex.FundOScope.vector;

/**
 * Interface for objects.
 *
 */
public interface VectorModel {

  /**
   * Returns the object at the
   * given index.
   *
   * @param i index number of the object.
   */
  Object getObject(int i);

  /**
   * Adds an object.
   *
   * @param id     identifier passed along
   *               with the object
   * @param object the object to be
   *               added.
   */
  void addObject(Object id, Object object);

  /**
   * Returns the number of objects.
   */
  int getObjectCount();

}
