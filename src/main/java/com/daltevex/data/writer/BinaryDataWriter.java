package com.daltevex.data.writer;

import com.daltevex.data.DataModel;
import com.daltevex.util.logging.Logging;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Writes a data model in the binary form that {@link com.daltevex.data.reader.BinaryDataReader} reads: a version,
 * the row and column counts, the column names, the column class names, then the values row by row. Columns of
 * numbers, characters and booleans are written as primitives, with NaN for a missing floating point value and 0 or
 * false for another missing value; any other column is written as text, read back through the <code>String</code>
 * constructor of its class when that is a value class such as a date or a decimal, else as a string, with "n.a." for a
 * missing value.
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
            for (int column = 0; column < model.getColumnCount(); column++) {
                output.writeUTF(model.getColumnClass(column).getName());
            }

            for (int row = 0; row < model.getRowCount(); row++) {
                for (int column = 0; column < model.getColumnCount(); column++) {
                    writeValue(model.getColumnClass(column), model.isAvailable(row, column) ? model.getValueAt(row, column) : null);
                }
            }
            output.flush();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    private void writeValue(Class type, Object value) throws IOException {
        Number number = value instanceof Number ? (Number) value : type == Double.class || type == Float.class ? Double.NaN : 0;
        if (type == Byte.class) {
            output.writeByte(number.byteValue());
        } else if (type == Character.class) {
            output.writeChar(value == null ? 0 : (Character) value);
        } else if (type == Double.class) {
            output.writeDouble(number.doubleValue());
        } else if (type == Float.class) {
            output.writeFloat(number.floatValue());
        } else if (type == Integer.class) {
            output.writeInt(number.intValue());
        } else if (type == Long.class) {
            output.writeLong(number.longValue());
        } else if (type == Short.class) {
            output.writeShort(number.shortValue());
        } else if (type == Boolean.class) {
            output.writeBoolean(Boolean.TRUE.equals(value));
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
