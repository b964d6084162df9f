package com.daltevex.data.serial;

import java.io.ObjectStreamClass;

/**
 * The class migration of this library: its serialized classes have kept their names, so no descriptor is replaced.
 */
public class DaltevexClassMigration implements ClassMigration {

    public ObjectStreamClass resolve(ObjectStreamClass objectStreamClass) {
        return null;
    }
}
