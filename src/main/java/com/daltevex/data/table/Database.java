/*
 * Declares an interface with no methods or constants of its own.
 */
package com.daltevex.data.table;

public interface Database {
}
