/*
 * Stores a column as a plain Object array with a name, a membership and an editable flag, and
 * writes itself in a compact form through Externalizable. The stream holds a version int, the row
 * count, name, membership, editable flag and one availability boolean per row. Only the available
 * values follow. They are written as primitives when the membership is one of the seven boxed
 * primitive classes, and as objects otherwise. readExternal reads in exactly this order, so the
 * two methods must change together.
 */
package com.daltevex.data.column;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A column model wrapper, that returns objects out of a array of values. The values of the array will be preserved by
 * Java serialization.<p> Column models passed as constructor arguments are serialized into arrays and wrapped by this
 * class. </p>
 */
public class SimpleColumnModel<O> extends AbstractColumnModel<O> implements Externalizable {

  /**
   * Java serialization checks this against the stream's class descriptor; changing it makes
   * previously written streams unreadable.
   */
  static final long serialVersionUID = 8291048985079302622L;

  private Object[] values;

  private Class membership;

  private Object name;

  private boolean editable;

  /**
   * No-argument constructor required by Externalizable. It yields an empty, unnamed, read-only
   * column of Object that readExternal then fills.
   */
  public SimpleColumnModel() {
    this.name = null;
    this.membership = Object.class;
    this.values = new Object[0];
    this.editable = false;
  }

  /**
   * Copies the values, storing null for unavailable rows so availability survives as a null check;
   * the editable flag is copied too.
   */
  public SimpleColumnModel(ColumnModel model) {
    name = model.getName();
    membership = model.getMembership();
    values = new Object[model.getRowCount()];
    for (int i = 0; i < values.length; i++) {
      if (model.isAvailable(i)) {
        values[i] = model.getObject(i);
      } else {
        values[i] = null;
      }
    }
    editable = model.isEditable();
  }

  public SimpleColumnModel(Object name, Class membership, Object[] values) {
    this(name, membership, values, false);
  }

  public SimpleColumnModel(Object name, Class membership, Object[] values, boolean editable) {
    this.name = name;
    this.membership = membership;
    // Keeps the caller's array without copying, so later changes to it show through the column,
    // and setObject writes into it.
    this.values = values;
    this.editable = editable;
  }

  public boolean isAvailable(int index) {
    return values[index] != null;
  }

  public O getObject(int index) {
    return (O) values[index];
  }

  public Object getName() {
    return name;
  }

  public Class getMembership() {
    return membership;
  }

  public int getRowCount() {
    return values.length;
  }

  public boolean isEditable() {
    return editable;
  }

  /**
   * Does not consult the editable flag; storing null makes the row unavailable.
   */
  public void setObject(int index, O object) {
    values[index] = object;
  }

  public void writeExternal(ObjectOutput output) throws IOException {
    // readExternal only checks that this value is positive.
    output.writeInt(10000); // version number

    // int modelCount
    output.writeInt(getRowCount());

    // Object name
    output.writeObject(getName());

    // Object membership
    output.writeObject(getMembership());

    // boolean editable
    output.writeBoolean(isEditable());

    // Availability flags come first, so the reader knows which rows carry a value before it reads
    // the typed block.
    for (int i = 0; i < getRowCount(); i++) {
      output.writeBoolean(isAvailable(i));
    }
    // Membership is compared by identity with the boxed classes. Primitive Class objects such as
    // double.class fall to the writeObject branch.
    Class membership = getMembership();
    if (membership == Double.class) {
      for (int i = 0; i < getRowCount(); i++) {
        if (isAvailable(i)) {
          // Each cast assumes the available value has exactly the membership class. For example, a
          // Double column holding an Integer throws ClassCastException.
          output.writeDouble(((Double) values[i]).doubleValue());
        }
      }
    } else if (membership == Float.class) {
      for (int i = 0; i < getRowCount(); i++) {
        if (isAvailable(i)) {
          output.writeFloat(((Float) values[i]).floatValue());
        }
      }
    } else if (membership == Long.class) {
      for (int i = 0; i < getRowCount(); i++) {
        if (isAvailable(i)) {
          output.writeLong(((Long) values[i]).longValue());
        }
      }
    } else if (membership == Integer.class) {
      for (int i = 0; i < getRowCount(); i++) {
        if (isAvailable(i)) {
          output.writeInt(((Integer) values[i]).intValue());
        }
      }
    } else if (membership == Short.class) {
      for (int i = 0; i < getRowCount(); i++) {
        if (isAvailable(i)) {
          output.writeShort(((Short) values[i]).shortValue());
        }
      }
    } else if (membership == Byte.class) {
      for (int i = 0; i < getRowCount(); i++) {
        if (isAvailable(i)) {
          output.writeByte(((Byte) values[i]).byteValue());
        }
      }
    } else if (membership == Boolean.class) {
      for (int i = 0; i < getRowCount(); i++) {
        if (isAvailable(i)) {
          output.writeBoolean(((Boolean) values[i]).booleanValue());
        }
      }
    } else {
      // Any other membership writes each available value with writeObject, so those values must be
      // serializable.
      for (int i = 0; i < getRowCount(); i++) {
        if (isAvailable(i)) {
          output.writeObject(values[i]);
        }
      }
    }
  }

  public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    // A non-positive version skips the whole body, leaving the fields as the no-argument
    // constructor set them.
    if (input.readInt() > 0) { // version number

      // int modelCount
      int size = input.readInt();

      // Object name
      name = input.readObject();

      // Object membership
      membership = (Class) input.readObject();

      // boolean editable
      editable = input.readBoolean();

      // Arrays are sized from the stream's row count, so getRowCount below already reports that
      // size.
      values = new Object[size];
      boolean[] available = new boolean[size];
      for (int i = 0; i < getRowCount(); i++) {
        available[i] = input.readBoolean();
      }
      // Branch order and tests mirror writeExternal; any mismatch shifts every following read.
      Class membership = getMembership();
      if (membership == Double.class) {
        for (int i = 0; i < getRowCount(); i++) {
          if (available[i]) {
            // For example, flags true, false, true with Double membership read two doubles into
            // rows 0 and 2 and leave row 1 null.
            values[i] = new Double(input.readDouble());
          } else {
            values[i] = null;
          }
        }
      } else if (membership == Float.class) {
        for (int i = 0; i < getRowCount(); i++) {
          if (available[i]) {
            values[i] = new Float(input.readFloat());
          } else {
            values[i] = null;
          }
        }
      } else if (membership == Long.class) {
        for (int i = 0; i < getRowCount(); i++) {
          if (available[i]) {
            values[i] = new Long(input.readLong());
          } else {
            values[i] = null;
          }
        }
      } else if (membership == Integer.class) {
        for (int i = 0; i < getRowCount(); i++) {
          if (available[i]) {
            values[i] = new Integer(input.readInt());
          } else {
            values[i] = null;
          }
        }
      } else if (membership == Short.class) {
        for (int i = 0; i < getRowCount(); i++) {
          if (available[i]) {
            values[i] = new Short(input.readShort());
          } else {
            values[i] = null;
          }
        }
      } else if (membership == Byte.class) {
        for (int i = 0; i < getRowCount(); i++) {
          if (available[i]) {
            values[i] = new Byte(input.readByte());
          } else {
            values[i] = null;
          }
        }
      } else if (membership == Boolean.class) {
        for (int i = 0; i < getRowCount(); i++) {
          if (available[i]) {
            values[i] = new Boolean(input.readBoolean());
          } else {
            values[i] = null;
          }
        }
      } else {
        for (int i = 0; i < getRowCount(); i++) {
          if (available[i]) {
            // Other values come back as whatever object writeObject stored, with no check against
            // the membership.
            values[i] = input.readObject();
          } else {
            values[i] = null;
          }
        }
      }
    }
  }
}
