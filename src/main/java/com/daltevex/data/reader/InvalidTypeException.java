/*
 * Checked exception with a message and a cause; SheetDataReader logs one when a column's type name
 * has no builder.
 */
package com.daltevex.data.reader;

public class InvalidTypeException extends Exception {
  public InvalidTypeException(String s, Throwable throwable) {
    super(s, throwable);
  }
}
