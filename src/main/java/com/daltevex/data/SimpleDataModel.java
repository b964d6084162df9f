/*
 * Holds a fixed table of cells, one Object array per row, with a name and a class per column,
 * where a null cell means a missing value. A constructor fills the table once, in one of three
 * ways: copying another DataModel, parsing tab-separated text whose first two lines give column
 * names and class names, or pulling from a DataReader. After that the accessors only read the
 * arrays. writeExternal and readExternal carry the table through object streams, writing
 * primitive-typed columns as raw values. The DataReader and readExternal paths reuse the instance
 * from the row above when a value equals it.
 */
package com.daltevex.data;

import com.daltevex.data.reader.DataReader;
import com.daltevex.util.logging.Logging;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.LineNumberReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * An immutable <code>DataModel</code> that can read from a DataReader.
 * This DataModel uses a row-wise implementation, and should be used for creating a DataModel from another DataModel. <p/>
 * Data stored in a SimpleDataModel are read-only.
 *
 */
public final class SimpleDataModel extends AbstractDataModel implements Externalizable {
    static final long serialVersionUID = -3175316423606085277L;

    /**
     * Row-major grid, cells[row][column]; null marks a missing value, which isAvailable reports as
     * false, and the first dimension is the row count.
     */
    private Object[][] cells;
    /**
     * Its length is the column count reported by getColumnCount; columnClasses runs parallel to
     * it.
     */
    private Object[] columnNames;
    /**
     * Class per column; writeExternal and readExternal choose the encoding of a column from this
     * entry.
     */
    private Class[] columnClasses;

    /**
     * Empty constructor to support Externalizable
     */
    public SimpleDataModel() {
    }

    /**
     * Create a <code>DataModel</code> from another <code>DataModel</code>.
     *
     * @param dataModel another DataModel
     */
    public SimpleDataModel(DataModel dataModel) {
        // Names and classes are taken column by column in the loop below, and every cell of the
        // copy starts as null.
        this.columnNames = new Object[dataModel.getColumnCount()];
        this.columnClasses = new Class[dataModel.getColumnCount()];

        cells = new Object[dataModel.getRowCount()][dataModel.getColumnCount()];

        for (int column = 0; column < dataModel.getColumnCount(); column++) {
            columnNames[column] = dataModel.getColumnName(column);
            columnClasses[column] = dataModel.getColumnClass(column);
            for (int row = 0; row < dataModel.getRowCount(); row++) {
                // Only available cells are copied, so whatever the source holds behind an
                // unavailable cell becomes null, the marker isAvailable checks.
                if (dataModel.isAvailable(row, column)) {
                    cells[row][column] = dataModel.getValueAt(row, column);
                }
                else {
                    cells[row][column] = null;
                }
            }
        }
    }

    /**
     * Create a <code>DataModel</code> from a Reader.
     *
     * @param reader to read data from
     */
    public SimpleDataModel(Reader reader) {
        // Declared outside the try so the catch block can report the last token read.
        int column = 0;
        String token = "";

        // LineNumberReader counts the lines consumed, which the error messages use to locate a bad
        // line.
        LineNumberReader stream = new LineNumberReader(reader);
        Vector rowVector = new Vector();

        try {
            // Line one holds the column names and line two the class names, both tab-separated;
            // the column count comes from the class line, so a name line with fewer tokens makes
            // nextToken throw and the whole parse fail.
            StringTokenizer columnNameTokenizer = new StringTokenizer(stream.readLine(), "\t");
            StringTokenizer columnClassTokenizer = new StringTokenizer(stream.readLine(), "\t");

            int columnCount = columnClassTokenizer.countTokens();
            columnNames = new Object[columnCount];
            columnClasses = new Class[columnCount];

            Constructor[] constructors = new Constructor[columnCount];
            // Each column class must offer a public constructor taking one String, which turns
            // every cell token into a value.
            Class[] classes = {String.class};

            for (column = 0; column < columnCount; column++) {
                columnNames[column] = columnNameTokenizer.nextToken();

                String classToken = columnClassTokenizer.nextToken();

                // A class name is tried as given, then under java.lang, so a header of Double
                // resolves to java.lang.Double; if both fail, the ClassNotFoundException reaches
                // the outer catch.
                try {
                    columnClasses[column] = Class.forName(classToken);
                }
                catch (ClassNotFoundException e) {
                    columnClasses[column] = Class.forName("java.lang." + classToken);
                }
                if (columnClasses[column] == null) {
                    throw new ClassNotFoundException(classToken);
                }

                // A class without a public String constructor makes getConstructor throw, which
                // ends the parse through the outer catch.
                constructors[column] = columnClasses[column].getConstructor(classes);
                if (constructors[column] == null) {
                    throw new java.lang.ClassNotFoundException(classes.toString());
                }
            }

            // Each remaining line up to end of stream becomes one row; a blank line still yields a
            // row, with every cell missing.
            while (true) {
                String line = stream.readLine();
                if (line == null) {
                    break;
                }

                Vector columnVector = new Vector(columnCount);
                String[] columnTokens = line.split("\t", -1); // an empty cell between two tabs is a missing value
                for (column = 0; column < columnCount; column++) {
                    if (column < columnTokens.length) {
                        token = columnTokens[column].trim();
                    }
                    else {
                        token = null;
                    }

                    // Empty text and a fixed set of placeholder spellings, including NaN and both
                    // infinities, are stored as null, so such a cell is reported missing instead
                    // of being converted.
                    if (token == null || token.equals("") || token.equals("n.a.")
                            || token.equals("N/A") || token.equals("x")
                            || token.equals("NaN") || token.equals("---")
                            || token.equals("Infinity") || token.equals("-Infinity")) {
                        columnVector.addElement(null);
                    }
                    else {
                        Object[] parameters = {token};
                        try {
                            // The trimmed token goes to the String constructor of the column
                            // class, for example new Integer("42") for an Integer column.
                            Object instance = constructors[column].newInstance(parameters);
                            if (instance != null) {
                                columnVector.addElement(instance);
                            }
                            else {
                                System.err.println("Instantiation failed for " + token + " as " + constructors[column] + " at line " + stream.getLineNumber());
                                throw new NoSuchFieldException("Instantiation failed for " + token + ",constructor=" + constructors[column]);
                            }
                        }
                        catch (Exception e) {
                            // A token the constructor rejects, such as abc in an Integer column,
                            // is logged and stored as missing, so one bad cell does not end the
                            // parse.
                            Logging.getInstance().process(e);

                            System.err.println("Instantiation failed for " + token + " as " + constructors[column] + " at line " + stream.getLineNumber());
                            columnVector.addElement(null);
                        }
                    }
                }
                // Rows are collected first because their number is only known at end of stream.
                rowVector.addElement(columnVector);
            }

            // The collected rows are copied into the fixed grid; each row vector holds exactly
            // columnCount elements, one per column.
            cells = new Object[rowVector.size()][columnCount];
            for (column = 0; column < columnCount; column++) {
                for (int row = 0; row < rowVector.size(); row++) {
                    cells[row][column] = ((Vector) rowVector.elementAt(row)).elementAt(column);
                }
            }
        }
        catch (Exception e) {
            // Any other failure, such as an unknown class or a missing String constructor, is
            // logged and rethrown unchecked with the line number and the last token, so the
            // constructor yields no model.
            Logging.getInstance().process(e);
            System.out.println("Error in reading line number " + stream.getLineNumber() + ". Token is " + token);
            throw new RuntimeException("Error in reading line number " + stream.getLineNumber() + ". Token is " + token, e);
        }

        try {
            // The reader is closed once parsing has finished; a failure to close is only logged.
            reader.close();
        }
        catch (IOException ex) {
            Logging.getInstance().process(ex);
        }
    }

    /**
     * Create a <code>DataModel</code> from a <code>DataReader</code>.
     *
     * @param reader the DataReader to read data from
     */
    public SimpleDataModel(DataReader reader) {
        // Column names and classes come straight from the reader; a row count of -1 means the
        // reader cannot tell the number of rows in advance, which selects the list-based branch
        // below.
        try {
            columnNames = new Object[reader.getColumnCount()];
            columnClasses = new Class[reader.getColumnCount()];

            for (int column = 0; column < reader.getColumnCount(); column++) {
                columnNames[column] = reader.getColumnName(column);
                columnClasses[column] = reader.getClass(column);
            }

            // Last row kept in the unknown-count branch, used to reuse equal value instances
            // between consecutive stored rows.
            Object[] previousRow = null;

            if (reader.getRowCount() == -1) {
                // unknown row count
                List rows = new ArrayList();
                while (reader.hasMoreRow()) {
                    // In this branch nextRow is called before a row is read, while the known-count
                    // branch reads a row first and calls nextRow after it.
                    reader.nextRow();

                    if (!reader.hasMoreColumn()) {
                        continue; // skip empty line
                    }

                    Object[] newRow = new Object[reader.getColumnCount()];
                    boolean rowHasValues = false;
                    // A row that runs out of columns early gets null for the rest; null values do
                    // not count as values, so a row whose cells are all null is dropped below.
                    for (int column = 0; column < reader.getColumnCount(); column++) {
                        if (!reader.hasMoreColumn()) {
                            newRow[column] = null;
                        }
                        else {
                            Object value = reader.nextColumn();

                            if (value != null) {
                                newRow[column] = value;

                                if (previousRow != null && previousRow[column] != null && previousRow[column].equals(newRow[column])) {
                                    // share the instance of an equal value from the previous row
                                    newRow[column] = previousRow[column];
                                }
                                rowHasValues = true;
                            }
                        }
                    }

                    if (rowHasValues) {
                        rows.add(newRow);
                        // Only kept rows become the previous row, so sharing always compares with
                        // the last row actually stored.
                        previousRow = newRow;
                    }
                }

                // The kept rows become the grid as they are, each one already the full column
                // count in length.
                cells = new Object[rows.size()][];
                for (int row = 0; row < rows.size(); row++) {
                    cells[row] = (Object[]) rows.get(row);
                }
            }
            else {
                // With a known count the grid is sized up front and every cell is read, null ones
                // included, with no rows skipped.
                cells = new Object[reader.getRowCount()][reader.getColumnCount()];
                for (int row = 0; row < reader.getRowCount(); row++) {
                    for (int column = 0; column < reader.getColumnCount(); column++) {
                        Object newValue = reader.nextColumn();

                        // share the instance of an equal value from the row above
                        if (row > 0 && cells[row - 1][column] != null && cells[row - 1][column].equals(newValue)) {
                            newValue = cells[row - 1][column];
                        }
                        // For a column reading 7, 7, 7, all three cells end up referring to the
                        // instance read for the first row.
                        cells[row][column] = newValue;
                    }

                    reader.nextRow();
                }
            }
        }
        catch (Exception e) {
            // Reading errors are logged and rethrown unchecked with the reader's current line
            // number.
            Logging.getInstance().process(e);
            System.out.println("Error in reading line number " + reader.getLineNumber());
            throw new RuntimeException("Error in reading line number " + reader.getLineNumber(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int row, int column) {
        return cells[row][column];
    }

    /**
     * {@inheritDoc}
     */
    public boolean isAvailable(int row, int column) {
        // A cell is missing exactly when it holds null, the rule every constructor keeps when
        // filling cells.
        return cells[row][column] != null;
    }


    /**
     * {@inheritDoc}
     */
    public Object getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * {@inheritDoc}
     */
    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
        return cells.length;
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * {@inheritDoc}
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The leading int marks the layout, and readExternal reads further only when it is
        // positive. Then come the row and column counts, the names, the classes, a rows-by-columns
        // grid of booleans in row order, and finally the flagged values.
        out.writeInt(10000);
        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());

        for (int column = 0; column < getColumnCount(); column++) {
            out.writeObject(columnNames[column]);
        }
        for (int column = 0; column < getColumnCount(); column++) {
            out.writeObject(columnClasses[column]);
        }


        // write matrix of available values; a value that does not fit its column class is not written, so it is missing
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                out.writeBoolean(isWritten(row, column));
            }
        }

        // Values go column by column from top to bottom, each column in its own encoding, and only
        // for cells whose flag was true, since readExternal reads a value exactly where it finds a
        // true flag.
        for (int column = 0; column < getColumnCount(); column++) {
            Class clazz = getColumnClass(column);
            if (clazz == Double.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isAvailable(row, column)) {
                        if (cells[row][column] instanceof Number) {
                            // Any Number is widened to double, so an Integer 3 in a Double column
                            // is written as 3.0 and read back as a Double.
                            out.writeDouble(((Number) cells[row][column]).doubleValue());
                        }
                        else {
                            // A value that is not a Number is logged and skipped; isWritten gave
                            // it a false flag, so the stream stays aligned with the flags.
                            Logging.getInstance().process(new ClassCastException("Row " + row + ", column " + column + ": " + cells[row][column].getClass().getSimpleName() + " (" + cells[row][column] + ") cannot be cast to Number"));
                        }
                    }
                }
            }
            else if (clazz == Float.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isAvailable(row, column)) {
                        // Unlike Double, these columns write only instances of the column class
                        // itself; a Double in a Float column is logged and left out, matching its
                        // false flag.
                        if (cells[row][column] instanceof Float) {
                            out.writeFloat((Float) cells[row][column]);
                        }
                        else {
                            Logging.getInstance().process(new ClassCastException("Row " + row + ", column " + column + ": " + cells[row][column].getClass().getSimpleName() + " (" + cells[row][column] + ") cannot be cast to Float"));
                        }
                    }
                }
            }
            else if (clazz == Long.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isAvailable(row, column)) {
                        if (cells[row][column] instanceof Long) {
                            out.writeLong((Long) cells[row][column]);
                        }
                        else {
                            Logging.getInstance().process(new ClassCastException("Row " + row + ", column " + column + ": " + cells[row][column].getClass().getSimpleName() + " (" + cells[row][column] + ") cannot be cast to Long"));
                        }
                    }
                }
            }
            else if (clazz == Integer.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isAvailable(row, column)) {
                        if (cells[row][column] instanceof Integer) {
                            out.writeInt((Integer) cells[row][column]);
                        }
                        else {
                            Logging.getInstance().process(new ClassCastException("Row " + row + ", column " + column + ": " + cells[row][column].getClass().getSimpleName() + " (" + cells[row][column] + ") cannot be cast to Integer"));
                        }
                    }
                }
            }
            else if (clazz == Short.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isAvailable(row, column)) {
                        if (cells[row][column] instanceof Short) {
                            out.writeShort((Short) cells[row][column]);
                        }
                        else {
                            Logging.getInstance().process(new ClassCastException("Row " + row + ", column " + column + ": " + cells[row][column].getClass().getSimpleName() + " (" + cells[row][column] + ") cannot be cast to Short"));
                        }
                    }
                }
            }
            else if (clazz == Byte.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isAvailable(row, column)) {
                        if (cells[row][column] instanceof Byte) {
                            out.writeByte((Byte) cells[row][column]);
                        }
                        else {
                            Logging.getInstance().process(new ClassCastException("Row " + row + ", column " + column + ": " + cells[row][column].getClass().getSimpleName() + " (" + cells[row][column] + ") cannot be cast to Byte"));
                        }
                    }
                }
            }
            else if (clazz == Boolean.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isAvailable(row, column)) {
                        if (cells[row][column] instanceof Boolean) {
                            out.writeBoolean((Boolean) cells[row][column]);
                        }
                        else {
                            Logging.getInstance().process(new ClassCastException("Row " + row + ", column " + column + ": " + cells[row][column].getClass().getSimpleName() + " (" + cells[row][column] + ") cannot be cast to Boolean"));
                        }
                    }
                }
            }
            else if (clazz == BufferedImage.class) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isAvailable(row, column)) {
                        if (cells[row][column] instanceof BufferedImage) {
                            // ImageIO's disk cache is switched off while encoding, so the PNG is
                            // built in memory, and the previous setting is restored afterwards.
                            boolean useCache = ImageIO.getUseCache();
                            ImageIO.setUseCache(false);
                            ByteArrayOutputStream imageOut = new ByteArrayOutputStream();
                            ImageIO.write((BufferedImage) cells[row][column], "png", imageOut);
                            // The PNG bytes go out as one byte array object, which readExternal
                            // decodes with ImageIO.read.
                            out.writeObject(imageOut.toByteArray());
                            ImageIO.setUseCache(useCache);
                        }
                        else {
                            Logging.getInstance().process(new ClassCastException("Row " + row + ", column " + column + ": " + cells[row][column].getClass().getSimpleName() + "(" + cells[row][column] + ") cannot be cast to BufferedImage"));
                        }
                    }
                }
            }
            else {
                for (int row = 0; row < getRowCount(); row++) {
                    if (isAvailable(row, column)) {
                        // Other classes, URL included, rely on ordinary object serialization of
                        // each value.
                        out.writeObject(cells[row][column]);
                    }
                }
            }
        }
    }

    /**
     * Whether {@link #writeExternal(ObjectOutput)} writes the value of a cell: a Double column writes any number, a Float, Long,
     * Integer, Short, Byte, Boolean or BufferedImage column only a value of its class, another column any value that is there.
     */
    private boolean isWritten(int row, int column) {
        Class clazz = getColumnClass(column);
        if (clazz == Double.class) {
            // instanceof and isInstance are both false for null, so a missing cell always gets a
            // false flag here.
            return cells[row][column] instanceof Number;
        }
        if (clazz == Float.class || clazz == Long.class || clazz == Integer.class || clazz == Short.class
                || clazz == Byte.class || clazz == Boolean.class || clazz == BufferedImage.class) {
            return clazz.isInstance(cells[row][column]);
        }
        return isAvailable(row, column);
    }

    /**
     * {@inheritDoc}
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // A leading int of zero or less leaves the model untouched, so one made with the empty
        // constructor keeps its fields null.
        if (in.readInt() > 0) {
            int rows = in.readInt();
            int columns = in.readInt();

            // Negative counts are rejected before any list or array is sized from them.
            if (rows < 0 || columns < 0) {
                throw new InvalidObjectException("Invalid dimensions: " + rows + " x " + columns);
            }

            // arrays grow with the data actually present in the stream
            List<Object> names = new ArrayList<Object>();
            for (int column = 0; column < columns; column++) {
                names.add(in.readObject());
            }
            columnNames = names.toArray();

            List<Class> classes = new ArrayList<Class>();
            for (int column = 0; column < columns; column++) {
                classes.add((Class) in.readObject());
            }
            columnClasses = classes.toArray(new Class[classes.size()]);

            // Flags are read in row order, the same order writeExternal wrote them.
            List<boolean[]> availableRows = new ArrayList<boolean[]>();
            for (int row = 0; row < rows; row++) {
                boolean[] available = new boolean[columns];
                for (int column = 0; column < columns; column++) {
                    available[column] = in.readBoolean();
                }
                availableRows.add(available);
            }
            boolean[][] availableValues = availableRows.toArray(new boolean[availableRows.size()][]);

            // The grid is sized from the stream's counts; values fill it column by column below, a
            // value being read only where its flag is true.
            cells = new Object[rows][columns];

            for (int column = 0; column < getColumnCount(); column++) {
                Class clazz = getColumnClass(column);
                if (clazz == Double.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            // readDouble is autoboxed to Double; a value equal to the one directly
                            // above is replaced by that instance, so a run of 1.5, 1.5 leaves both
                            // cells sharing one object.
                            Object newValue = in.readDouble();

                            // also share double values
                            if (row > 0 && newValue.equals(cells[row - 1][column])) {
                                newValue = cells[row - 1][column];
                            }

                            cells[row][column] = newValue;
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
                else if (clazz == Float.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            Object newValue = in.readFloat();

                            // also share float values
                            if (row > 0 && newValue.equals(cells[row - 1][column])) {
                                newValue = cells[row - 1][column];
                            }

                            cells[row][column] = newValue;
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
                else if (clazz == Long.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            Object newValue = in.readLong();

                            // also share long values
                            if (row > 0 && newValue.equals(cells[row - 1][column])) {
                                newValue = cells[row - 1][column];
                            }

                            cells[row][column] = newValue;
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
                else if (clazz == Integer.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            Object newValue = in.readInt();

                            // also share integer values
                            if (row > 0 && newValue.equals(cells[row - 1][column])) {
                                newValue = cells[row - 1][column];
                            }

                            cells[row][column] = newValue;
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
                else if (clazz == Short.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            Object newValue = in.readShort();

                            // also share short values
                            if (row > 0 && newValue.equals(cells[row - 1][column])) {
                                newValue = cells[row - 1][column];
                            }
                            cells[row][column] = newValue;
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
                else if (clazz == Byte.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            // A fresh Byte is created for every cell, so only the comparison with
                            // the cell above lets equal values share one object.
                            Object newValue = new Byte(in.readByte());

                            // also share byte values
                            if (row > 0 && newValue.equals(cells[row - 1][column])) {
                                newValue = cells[row - 1][column];
                            }

                            cells[row][column] = newValue;
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
                else if (clazz == Boolean.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            Object newValue = new Boolean(in.readBoolean());

                            // also share boolean values
                            if (row > 0 && newValue.equals(cells[row - 1][column])) {
                                newValue = cells[row - 1][column];
                            }

                            cells[row][column] = newValue;
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
                else if (clazz == BufferedImage.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            // The disk cache is switched off while decoding, as when writing, and
                            // its previous setting is restored.
                            boolean useCache = ImageIO.getUseCache();
                            ImageIO.setUseCache(false);
                            byte[] data = (byte[]) in.readObject();
                            Object newValue = ImageIO.read(new ByteArrayInputStream(data));
                            ImageIO.setUseCache(useCache);

                            // also share image values
                            if (row > 0 && newValue.equals(cells[row - 1][column])) {
                                newValue = cells[row - 1][column];
                            }

                            cells[row][column] = newValue;
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
                else if (getColumnClass(column) == URL.class) {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            // URL values are stored as read, without the sharing applied to the
                            // other columns.
                            cells[row][column] = in.readObject();
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
                else {
                    for (int row = 0; row < getRowCount(); row++) {
                        if (availableValues[row][column]) {
                            // Any other class is restored by ordinary deserialization, in the
                            // order writeExternal wrote it.
                            Object newValue = in.readObject();

                            // also reuse unknown data type
                            if (row > 0 && newValue.equals(cells[row - 1][column])) {
                                newValue = cells[row - 1][column];
                            }
                            cells[row][column] = newValue;
                        }
                        else {
                            cells[row][column] = null;
                        }
                    }
                }
            }
        }
    }
}
