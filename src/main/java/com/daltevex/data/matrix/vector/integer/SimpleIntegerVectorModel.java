/*
 * Holds an optional name and integer values in a values array and an availability array of
 * matching positions, filled from arrays or a comma-separated string. It writes and reads itself
 * with a marker-prefixed stream format, and the availability flags decide which values are printed
 * or written.
 */
package com.daltevex.data.matrix.vector.integer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

/**
 * Integer-based vector model.
 *
 */
public class SimpleIntegerVectorModel
        extends AbstractIntegerVectorModel
        implements Externalizable
{

    static final long serialVersionUID = 3137927581748715783L;

    /**
     * Entry i is true when values[i] holds real data; false rows print as NaN and are not written
     * out.
     */
    private boolean[] available;

    private int[] values;

    private Object name;

    public SimpleIntegerVectorModel() {
        available = new boolean[0];
        values = new int[0];
        name = null;
    }

    public SimpleIntegerVectorModel(int[] values) {
        this.values = values;
        available = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            available[i] = true;
        }
    }

    public SimpleIntegerVectorModel(Object name, int[] values) {
        this.name = name;
        this.values = values;
        available = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            available[i] = true;
        }
    }

    /**
     * Both arrays are stored as given, and available must be at least as long as values, because
     * the row count follows values.
     */
    public SimpleIntegerVectorModel(boolean[] available, int[] values, Object name) {
        this.available = available;
        this.values = values;
        this.name = name;
    }

    /**
     * Tokens that fail to parse become unavailable rows holding 0, so " 3, x,5" gives 3,NaN,5. The
     * tokenizer skips empty fields, so "1,,2" yields two rows.
     */
    public SimpleIntegerVectorModel(String s) {
        StringTokenizer stringTokenizer = new StringTokenizer(s, ",");
        int count = stringTokenizer.countTokens();
        available = new boolean[count];
        values = new int[count];

        for (int i = 0; i < count; i++) {
            try {
                values[i] = new Integer(stringTokenizer.nextToken().trim()).intValue();
                available[i] = true;
            } catch (NumberFormatException ex1) {
                available[i] = false;
            }
        }

    }

    public int getInteger(int i) {
        return values[i];
    }

    public boolean isAvailable(int i) {
        return available[i];
    }

    public int getRowCount() {
        return values.length;
    }

    public Object getName() {
        return name;
    }


    /**
     * Leads every written stream, and readExternal fills the model only when this value comes
     * first.
     */
    protected final static int TYPE_MECHANISM_MARKER = 10000;

    public void writeExternal(ObjectOutput out) throws IOException {
        //Write a marker so that we know that we are able to read something.
        out.writeInt(TYPE_MECHANISM_MARKER);

        out.writeObject(name);
        // The layout is name, length, one flag per row, then only the available values, and
        // readExternal reads them back in this exact order.
        out.writeInt(values.length);
        for (int i = 0; i < getRowCount(); i++)
            out.writeBoolean(isAvailable(i));
        for (int i = 0; i < getRowCount(); i++)
            if (isAvailable(i))
                out.writeInt(getInteger(i));
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        //Read a first marker.
        int firstInt = in.readInt();

        // On any other first int nothing more is read and the earlier state stays.
        if (firstInt == TYPE_MECHANISM_MARKER) {
            name = in.readObject();
            int size = in.readInt();
            available = new boolean[size];
            values = new int[size];
            for (int i = 0; i < getRowCount(); i++)
                available[i] = in.readBoolean();
            for (int i = 0; i < getRowCount(); i++)
                if (isAvailable(i))
                    values[i] = in.readInt();
        }
    }

    /**
     * Uses bare commas like the string constructor, so passing this text back rebuilds the values,
     * and NaN fails to parse and stays unavailable.
     */
    public String toString() {
        String s = "";
        for (int i = 0; i < getRowCount(); i++) {
            if (isAvailable(i))
                s += getInteger(i);
            else
                s += "NaN";

            if (i < getRowCount() - 1) s += ",";
        }

        return s;
    }

}
