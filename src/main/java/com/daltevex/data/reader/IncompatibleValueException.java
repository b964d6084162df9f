/*
 * Checked exception that carries only a message and a cause.
 */
package com.daltevex.data.reader;

public class IncompatibleValueException extends Exception {
  public IncompatibleValueException(String s, Throwable throwable) {
    super(s, throwable);
  }
}
