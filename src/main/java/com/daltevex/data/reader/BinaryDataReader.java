/*
 * Reads a table from a binary stream. The constructor consumes a header: an int that is skipped,
 * the row count, the column count, one UTF name per column and one UTF type name per column. After
 * that, nextRow and nextColumn read cell values one at a time in row-major order. Each column's
 * type decides how its cells are read: the eight primitive names use fixed-width reads, and other
 * types read UTF text and pass it to a String constructor. The stream only moves forward, so
 * callers must read every column of a row, in order, before calling nextRow.
 */
package com.daltevex.data.reader;

import com.daltevex.util.logging.Logging;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

/**
 * A class to read a binary data representation.
 *
 */
public class BinaryDataReader implements DataReader
{

    /**
     * Creates a new <code>BinaryDataReader</code> to read the given input stream.
     * @param input the stream holding the binary data
     */
    public BinaryDataReader(final DataInputStream input)
    {
        this.input = input;

        try
        {
            // Version handling
            input.readInt();

            rowCount = input.readInt();
            columnCount = input.readInt();

            columnNames = new String[getColumnCount()];
            columnTypes = new Class[getColumnCount()];
            columnConstructors = new Constructor[getColumnCount()];


            // Read column names
            for (int i = 0; i < getColumnCount(); i++)
            {
                columnNames[i] = input.readUTF();
            }

            for (int i = 0; i < getColumnCount(); i++)
            {
                // Primitive names map to wrapper classes, which nextColumn later reads as binary
                // values.
                String s = input.readUTF();

                if (s.equals("byte"))
                {
                    columnTypes[i] = Byte.class;
                }
                else if (s.equals("char"))
                {
                    columnTypes[i] = Character.class;
                }
                else if (s.equals("double"))
                {
                    columnTypes[i] = Double.class;
                }
                else if (s.equals("float"))
                {
                    columnTypes[i] = Float.class;
                }
                else if (s.equals("int"))
                {
                    columnTypes[i] = Integer.class;
                }
                else if (s.equals("long"))
                {
                    columnTypes[i] = Long.class;
                }
                else if (s.equals("short"))
                {
                    columnTypes[i] = Short.class;
                }
                else if (s.equals("boolean"))
                {
                    columnTypes[i] = Boolean.class;
                }
                else
                {
                    try
                    {
                        Class columnClass;
                        try
                        {
                            // Other names must be listed in VALUE_CLASSES, tried first as given
                            // and then with "java.lang." prepended. For example, "Integer" fails
                            // the first check, resolves to java.lang.Integer, and is then read as
                            // a binary int. An unlisted or unloadable name falls back to String.
                            columnClass = Class.forName(valueClass(s));
                        }
                        catch (ClassNotFoundException e)
                        {
                            columnClass = Class.forName(valueClass("java.lang." + s));
                        }

                        columnTypes[i] = columnClass;
                    }
                    catch (ClassNotFoundException e)
                    {
                        Logging.getInstance().process(e);
                        columnTypes[i] = String.class;
                    }
                }

                // constructor
                try
                {
                    Class[] classes = new Class[]{String.class};
                    // A column whose type lacks a String constructor keeps a null entry here. That
                    // only matters for text-read columns; binary-read columns never use the
                    // constructor.
                    columnConstructors[i] = columnTypes[i].getConstructor(classes);
                }
                catch (NoSuchMethodException e)
                {
                    Logging.getInstance().process(e);
                }
            }
        }
        catch (IOException e)
        {
            // If the header cannot be read, the reader reports zero columns and empty name and
            // type arrays. rowCount keeps whatever was read before the failure, or zero if nothing
            // was.
            Logging.getInstance().process(e);

            columnCount = 0;
            columnNames = new String[0];
            columnTypes = new Class[0];
        }

        // Both cursors start at -1, so the first nextRow and the first nextColumn land on index 0.
        currentRow = -1;
        currentColumn = -1;
    }

    /**
     * Returns the given class name if it names a value class that is built from its text, so that a stream loads and
     * constructs no other class.
     */
    private static String valueClass(String name) throws ClassNotFoundException
    {
        if (!VALUE_CLASSES.contains(name))
        {
            throw new ClassNotFoundException(name + " is not a value class");
        }
        return name;
    }

    public Object getColumnName(int column)
    {
        return columnNames[column];
    }

    public Class getClass(int columnIndex)
    {
        return columnTypes[columnIndex];
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    /**
     * Resets the column cursor but does not skip any unread bytes of the current row.
     */
    public void nextRow()
    {
        currentRow++;
        currentColumn = -1;
    }

    /**
     * Returns null on an IOException, on a missing-value marker in a text column, and when
     * construction fails; these failures are logged rather than thrown.
     */
    public Object nextColumn()
    {
        currentColumn++;

        Object value = null;
        try
        {
            if (columnTypes[currentColumn] == Byte.class)
            {
                value = input.readByte();
            }
            else if (columnTypes[currentColumn] == Character.class)
            {
                value = input.readChar();
            }
            else if (columnTypes[currentColumn] == Double.class)
            {
                value = input.readDouble();
            }
            else if (columnTypes[currentColumn] == Float.class)
            {
                value = input.readFloat();
            }
            else if (columnTypes[currentColumn] == Integer.class)
            {
                value = input.readInt();
            }
            else if (columnTypes[currentColumn] == Long.class)
            {
                value = input.readLong();
            }
            else if (columnTypes[currentColumn] == Short.class)
            {
                value = input.readShort();
            }
            else if (columnTypes[currentColumn] == Boolean.class)
            {
                value = input.readBoolean();
            }
            else
            {
                // Text cells equal to "", "n.a.", "N/A", "x", "NaN" or "---" count as missing. Any
                // other text goes to the column's String constructor, so "1.50" in a
                // java.math.BigDecimal column becomes a BigDecimal. Binary double columns are not
                // checked against these markers.
                String s = input.readUTF();
                Object args[] = new Object[]{s};

                if (s != null && !s.equals("") && !s.equals("n.a.") && !s.equals("N/A") && !s.equals("x") && !s.equals("NaN") && !s.equals("---"))
                {
                    try
                    {
                        value = columnConstructors[currentColumn].newInstance(args);
                        if (value == null)
                        {
                            System.err.println("Instantiation failed for " + s + " as " + columnConstructors[currentColumn]);
                            throw new NoSuchFieldException("Instantiation failed for " + s + ",constructor=" + columnConstructors[currentColumn]);
                        }
                    }
                    catch (Exception e)
                    {
                        Logging.getInstance().process(e);
                        System.err.println("Instantiation failed for " + s + " as " + columnConstructors[currentColumn]);
                    }
                }
                else
                {
                    value = null;
                }
            }
        }
        catch (IOException e)
        {
            Logging.getInstance().process(e);
        }
        return value;

    }

    /**
     * With three rows this is true while the cursor is -1, 0 or 1, so a caller calls nextRow
     * exactly three times.
     */
    public boolean hasMoreRow()
    {
        return currentRow < getRowCount() - 1;
    }

    public boolean hasMoreColumn()
    {
        // Uses the same bound for columns, counted from the -1 that nextRow sets.
        return currentColumn < getColumnCount() - 1;
    }

    public void close()
    {
        try
        {
            input.close();
        }
        catch (IOException e)
        {
            Logging.getInstance().process(e);
        }
    }

    /**
     * The stream has no text lines, so -1 is returned.
     */
    public int getLineNumber()
    {
        return -1;
    }

    public int getRow()
    {
        return currentRow;
    }

    public int getColumn()
    {
        return currentColumn;
    }

    /**
     * Always true, because the header carries one type name per column.
     */
    public boolean isHasClassHeader()
    {
        return true;
    }

    /**
     * Lists the only class names a non-primitive type string may resolve to. Each such column is
     * built from its cell text through a String constructor.
     */
    private static final List<String> VALUE_CLASSES = Arrays.asList("java.lang.Byte", "java.lang.Character",
            "java.lang.Double", "java.lang.Float", "java.lang.Integer", "java.lang.Long", "java.lang.Short",
            "java.lang.Boolean", "java.lang.String", "java.lang.StringBuffer", "java.math.BigDecimal", "java.math.BigInteger",
            "java.util.Date", "java.net.URL", "java.io.File",
            "com.daltevex.data.type.HtmlString", "com.daltevex.data.type.StringColor", "com.daltevex.data.type.StringDouble",
            "com.daltevex.data.type.HighLowDouble", "com.daltevex.data.type.HierarchyElement",
            "com.daltevex.data.type.series.DoubleSeries");

    /**
     * Shared by the constructor and nextColumn. Its read position is the only record of where the
     * next cell starts.
     */
    private final DataInputStream input;

    private int rowCount;
    private int columnCount;

    private int currentRow;
    private int currentColumn;

    private Class[] columnTypes;

    private String[] columnNames;

    /**
     * Runs parallel to columnTypes; an entry stays null where no String constructor was found.
     */
    private Constructor[] columnConstructors;
}
