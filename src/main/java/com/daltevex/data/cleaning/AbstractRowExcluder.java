/*
 * Base row excluder whose init does nothing; stateful subclasses override it.
 */
package com.daltevex.data.cleaning;

abstract public class AbstractRowExcluder implements RowExcluder {

    public void init() {
    }
}
