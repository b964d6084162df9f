package com.daltevex.data.source;

import com.daltevex.data.serial.ClassMigration;
import com.daltevex.data.serial.DaltevexClassMigration;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import javax.swing.ImageIcon;

public class InfoScopeObjectInputStream extends ObjectInputStream {

    public InfoScopeObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        ObjectStreamClass objectStreamClass = super.readClassDescriptor();
        if ("javax.swing.ImageIcon".equals(objectStreamClass.getName())) {
            if (objectStreamClass.getSerialVersionUID() == 532615968316031794L) {
                return ObjectStreamClass.lookup(ImageIcon.class);
            } else if (objectStreamClass.getSerialVersionUID() == -962022720109015502L) {
                return ObjectStreamClass.lookup(ImageIcon.class);
            } else {
                return ObjectStreamClass.lookup(ImageIcon.class);
            }
        } else if ("com.daltevex.application.info.data.v2.SimpleInfoModel".equals(objectStreamClass.getName())) {
            return ObjectStreamClass.lookup(SimpleInfoModel.class);
        } else {
            ObjectStreamClass migrated = classMigration.resolve(objectStreamClass);
            if (migrated == null || migrated.getSerialVersionUID() != objectStreamClass.getSerialVersionUID()) {
                return objectStreamClass;
            } else {
                return migrated;
            }
        }
    }

    private final static ClassMigration classMigration = new DaltevexClassMigration();
}
