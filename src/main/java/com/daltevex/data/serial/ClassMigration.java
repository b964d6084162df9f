package com.daltevex.data.serial;

import java.io.ObjectStreamClass;

/**
 * Maps the descriptor of a class, as found in a serialized stream, to the descriptor of the class that replaces it.
 */
public interface ClassMigration {

    /**
     * @param objectStreamClass the descriptor read from the stream
     * @return the descriptor of the replacing class, or <code>null</code> if the class has not moved
     */
    ObjectStreamClass resolve(ObjectStreamClass objectStreamClass);
}
