/*
 * Checked exception pairing a message with the cause of a rejected value.
 */
package com.daltevex.data.typemap;

public class InvalidValueException extends Exception {

    public InvalidValueException(String message, Throwable cause) {
        super(message, cause);
    }
}
