/*
 * Deserializes saved tables and models with two adjustments. An allow-list filter is installed in
 * the constructor, before any object can be read. A readClassDescriptor override maps descriptors
 * from older streams onto classes present now. ImageIcon descriptors and the earlier
 * SimpleInfoModel name are mapped directly, and every other class is offered to a ClassMigration.
 */
package com.daltevex.data.source;

import com.daltevex.data.serial.ClassMigration;
import com.daltevex.data.serial.DaltevexClassMigration;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import javax.swing.ImageIcon;

public class InfoScopeObjectInputStream extends ObjectInputStream {

    public InfoScopeObjectInputStream(InputStream in) throws IOException {
        super(in);
        setObjectInputFilter(filter);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        ObjectStreamClass objectStreamClass = super.readClassDescriptor();
        // Any ImageIcon descriptor, whatever serialVersionUID it was written with, is replaced by
        // the local ImageIcon's descriptor, so a UID mismatch does not stop the read.
        if ("javax.swing.ImageIcon".equals(objectStreamClass.getName())) {
            if (objectStreamClass.getSerialVersionUID() == 532615968316031794L) {
                return ObjectStreamClass.lookup(ImageIcon.class);
            } else if (objectStreamClass.getSerialVersionUID() == -962022720109015502L) {
                return ObjectStreamClass.lookup(ImageIcon.class);
            } else {
                return ObjectStreamClass.lookup(ImageIcon.class);
            }
        } else if ("com.daltevex.application.info.data.v2.SimpleInfoModel".equals(objectStreamClass.getName())) {
            // Streams that name SimpleInfoModel under its earlier package are read into the
            // SimpleInfoModel of this package.
            return ObjectStreamClass.lookup(SimpleInfoModel.class);
        } else {
            ObjectStreamClass migrated = classMigration.resolve(objectStreamClass);
            // A migrated descriptor is used only when it exists and keeps the stream's
            // serialVersionUID. Otherwise the stream's own descriptor is returned, and normal
            // class resolution applies.
            if (migrated == null || migrated.getSerialVersionUID() != objectStreamClass.getSerialVersionUID()) {
                return objectStreamClass;
            } else {
                return migrated;
            }
        }
    }

    /**
     * Shared by all streams and consulted only for classes not handled above.
     */
    private final static ClassMigration classMigration = new DaltevexClassMigration();

    /**
     * Admits only the classes that the saved files hold: the library's own, the geometries, and the values, column
     * classes and icons of their cells; a stream of any other class is refused with an InvalidClassException.
     */
    private final static ObjectInputFilter filter = ObjectInputFilter.Config.createFilter("com.daltevex.**;"
            + "com.vividsolutions.jts.geom.**;java.lang.Object;java.lang.Number;java.lang.String;java.lang.StringBuffer;"
            + "java.lang.Boolean;java.lang.Character;java.lang.Byte;java.lang.Short;java.lang.Integer;java.lang.Long;"
            + "java.lang.Float;java.lang.Double;java.math.BigDecimal;java.math.BigInteger;java.util.Date;java.sql.Date;"
            + "java.sql.Time;java.sql.Timestamp;java.util.Vector;java.net.URL;java.io.File;java.awt.Color;"
            + "java.awt.image.BufferedImage;javax.swing.Icon;javax.swing.ImageIcon;javax.swing.table.AbstractTableModel;!*");
}
