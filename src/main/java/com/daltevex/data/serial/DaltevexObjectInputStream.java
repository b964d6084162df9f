package com.daltevex.data.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An <code>ObjectInputStream</code> that reads streams written by older versions, resolving moved classes
 * through a {@link ClassMigration}.
 */
public class DaltevexObjectInputStream extends ObjectInputStream {

    private final static ClassMigration classMigration = new DaltevexClassMigration();

    public DaltevexObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        ObjectStreamClass objectStreamClass = super.readClassDescriptor();
        ObjectStreamClass migrated = classMigration.resolve(objectStreamClass);
        if (migrated == null || migrated.getSerialVersionUID() != objectStreamClass.getSerialVersionUID()) {
            return objectStreamClass;
        } else {
            return migrated;
        }
    }
}
