package com.daltevex.data.writer;

import com.daltevex.data.DataModel;
import com.daltevex.util.logging.Logging;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Writes a data model in the binary form that {@link com.daltevex.data.reader.BinaryDataReader} reads: a version,
 * the row and column counts, the column names, the column types, then the values row by row. A column of numbers or
 * booleans with every value available is written as primitives; any other column is written as text, read back
 * through the <code>String</code> constructor of its class, with "n.a." for a missing value.
 */
public class BinaryDataWriter {
    private static final int VERSION = 1;

    private final DataOutputStream output;

    public BinaryDataWriter(DataOutputStream output) {
        this.output = output;
    }

    public void write(DataModel model) {
        try {
            output.writeInt(VERSION);
            output.writeInt(model.getRowCount());
            output.writeInt(model.getColumnCount());

            for (int column = 0; column < model.getColumnCount(); column++) {
                output.writeUTF(model.getColumnName(column).toString());
            }

            String[] types = new String[model.getColumnCount()];
            for (int column = 0; column < model.getColumnCount(); column++) {
                types[column] = getType(model, column);
                output.writeUTF(types[column]);
            }

            for (int row = 0; row < model.getRowCount(); row++) {
                for (int column = 0; column < model.getColumnCount(); column++) {
                    writeValue(types[column], model.isAvailable(row, column) ? model.getValueAt(row, column) : null);
                }
            }
            output.flush();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    private static String getType(DataModel model, int column) {
        Class c = model.getColumnClass(column);
        for (int row = 0; row < model.getRowCount(); row++) {
            if (!model.isAvailable(row, column) || model.getValueAt(row, column) == null) {
                return c.getName();
            }
        }
        if (c == Byte.class) {
            return "byte";
        } else if (c == Character.class) {
            return "char";
        } else if (c == Double.class) {
            return "double";
        } else if (c == Float.class) {
            return "float";
        } else if (c == Integer.class) {
            return "int";
        } else if (c == Long.class) {
            return "long";
        } else if (c == Short.class) {
            return "short";
        } else if (c == Boolean.class) {
            return "boolean";
        }
        return c.getName();
    }

    private void writeValue(String type, Object value) throws IOException {
        if (type.equals("byte")) {
            output.writeByte(((Number) value).byteValue());
        } else if (type.equals("char")) {
            output.writeChar((Character) value);
        } else if (type.equals("double")) {
            output.writeDouble(((Number) value).doubleValue());
        } else if (type.equals("float")) {
            output.writeFloat(((Number) value).floatValue());
        } else if (type.equals("int")) {
            output.writeInt(((Number) value).intValue());
        } else if (type.equals("long")) {
            output.writeLong(((Number) value).longValue());
        } else if (type.equals("short")) {
            output.writeShort(((Number) value).shortValue());
        } else if (type.equals("boolean")) {
            output.writeBoolean((Boolean) value);
        } else if (value == null) {
            output.writeUTF("n.a.");
        } else if (value instanceof Date) {
            // the form that the Date(String) constructor of the reader parses
            output.writeUTF(((Date) value).toGMTString());
        } else {
            output.writeUTF(value.toString());
        }
    }
}
