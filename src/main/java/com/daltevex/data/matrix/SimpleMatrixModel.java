/*
 * In-memory matrix of doubles with a parallel availability table and one name per column, filled
 * by a constructor and read back through plain array lookups. Constructors copy from another
 * matrix, from any data model (keeping numeric columns only), from a raw double array, from a
 * constant fill, or from a DataReader. A cell marked unavailable still has a double in values,
 * usually 0.0, so isAvailable must be checked before getDouble. Externalizable support writes and
 * reads a compact binary form in which only available cells carry a value.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.DataModel;
import com.daltevex.data.reader.DataReader;
import com.daltevex.util.logging.Logging;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;
import java.util.Vector;

public final class SimpleMatrixModel extends AbstractMatrixModel implements Externalizable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = -4851670709070124342L;
    /**
     * Indexed [row][column], with available marking which entries of values hold real data.
     */
    private double[][] values;
    private boolean[][] available;
    private Object[] columnNames;
    private int rowCount;
    private int columnCount;

    /**
     * Public no-argument constructor required by Externalizable; the fields stay null and zero
     * until readExternal fills them.
     */
    public SimpleMatrixModel() {
    }

    public SimpleMatrixModel(MatrixModel otherModel) {
        columnCount = otherModel.getColumnCount();
        rowCount = otherModel.getRowCount();
        values = new double[rowCount][columnCount];
        available = new boolean[rowCount][columnCount];
        columnNames = new Object[columnCount];

        for (int i = 0; i < otherModel.getColumnCount(); i++) {
            columnNames[i] = otherModel.getColumnName(i);
            for (int j = 0; j < otherModel.getRowCount(); j++) {
                if (otherModel.isAvailable(j, i)) {
                    values[j][i] = otherModel.getDouble(j, i);
                    available[j][i] = true;
                } else {
                    available[j][i] = false;
                }
            }
        }
    }

    /**
     * Builds an empty rows x columns matrix named "Column 0" onward with every cell unavailable;
     * the explicit false assignments repeat the array default.
     */
    private SimpleMatrixModel(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        values = new double[rowCount][columnCount];
        available = new boolean[rowCount][columnCount];
        columnNames = new Object[columnCount];

        for (int i = 0; i < getColumnCount(); i++) {
            columnNames[i] = "Column " + i;
            for (int j = 0; j < getRowCount(); j++) {
                available[j][i] = false;
            }
        }
    }

    public SimpleMatrixModel(double[][] values) {
        // The caller's array is kept rather than copied, and it must be assigned before the loop
        // because super.isAvailable reads it through getDouble.
        this.values = values;
        rowCount = values.length;
        if (getRowCount() > 0) {
            columnCount = values[0].length;
            available = new boolean[rowCount][columnCount];
            columnNames = new Object[columnCount];

            for (int i = 0; i < getColumnCount(); i++) {
                columnNames[i] = "Column " + i;
                for (int j = 0; j < getRowCount(); j++) {
                    // The base-class check (NaN means unavailable) is used because this class's
                    // own isAvailable reads the available array that is still being filled here;
                    // {{1, NaN}} leaves cell (0,1) unavailable.
                    available[j][i] = super.isAvailable(j, i);
                }
            }
        } else {
            // An empty outer array yields a 0 x 0 matrix.
            columnCount = 0;
            available = new boolean[rowCount][columnCount];
            columnNames = new Object[columnCount];
        }
    }

    public SimpleMatrixModel(final int rowCount, int columnCount, double defaultValue) {
        this(rowCount, columnCount);

        for (int j = 0; j < getRowCount(); j++) {
            for (int i = 0; i < getColumnCount(); i++) {
                values[j][i] = defaultValue;
                // Unlike the private constructor, this marks every cell available and holding the
                // given value.
                available[j][i] = true;
            }
        }
    }

    public SimpleMatrixModel(DataModel otherModel) {
        // compute column count
        int numericColumnCount = 0;
        for (int i = 0; i < otherModel.getColumnCount(); i++) {
            // Only columns whose declared class is Number or a subclass are kept; for example,
            // source columns (String, Integer, Double) give a two-column matrix named after source
            // columns 1 and 2.
            if (Number.class.isAssignableFrom(otherModel.getColumnClass(i))) {
                numericColumnCount++;
            }
        }

        columnCount = numericColumnCount;
        rowCount = otherModel.getRowCount();
        values = new double[rowCount][columnCount];
        available = new boolean[rowCount][columnCount];
        columnNames = new Object[columnCount];

        // c is the destination column; it advances only for kept columns, which packs them to the
        // left.
        int c = 0;
        for (int i = 0; i < otherModel.getColumnCount(); i++) {
            if (Number.class.isAssignableFrom(otherModel.getColumnClass(i))) {
                columnNames[c] = otherModel.getColumnName(i);
                for (int j = 0; j < otherModel.getRowCount(); j++) {
                    if (otherModel.isAvailable(j, i)) {
                        // Numeric values are widened to double through Number.doubleValue.
                        values[j][c] = ((Number) otherModel.getValueAt(j, i)).doubleValue();
                        available[j][c] = true;
                    } else {
                        available[j][c] = false;
                    }
                }
                c++;
            }
        }
    }

    public SimpleMatrixModel(DataReader reader) {
        Vector content = new Vector();

        try {
            columnNames = new Object[reader.getColumnCount()];
            Class[] columnClasses = new Class[reader.getColumnCount()];
            for (int i = 0; i < reader.getColumnCount(); i++) {
                columnNames[i] = reader.getColumnName(i);
                columnClasses[i] = reader.getClass(i);
            }

            // A row count of -1 means the reader cannot give the size up front, so rows are
            // gathered into Vectors first and packed into arrays afterwards.
            if (reader.getRowCount() == -1) {
                // unknown row count
                while (reader.hasMoreRow()) {
                    reader.nextRow();
                    // After nextRow, a row with no columns left is taken as the end of input
                    // rather than as an empty row.
                    if (!reader.hasMoreColumn()) {
                        // end of file
                        break;
                    }

                    Vector currentRow = new Vector(reader.getColumnCount());
                    for (int column = 0; column < reader.getColumnCount(); column++) {
                        // Cells are taken only while the reader still has columns for this row.
                        if (reader.hasMoreColumn()) {
                            currentRow.addElement(reader.nextColumn());
                        }
                    }

                    content.addElement(currentRow);
                }

                // packing information
                values = new double[content.size()][reader.getColumnCount()];
                available = new boolean[content.size()][reader.getColumnCount()];
                for (int j = 0; j < reader.getColumnCount(); j++) {
                    for (int i = 0; i < content.size(); i++) {
                        Object o = ((Vector) content.elementAt(i)).elementAt(j);
                        // A null cell from the reader becomes an unavailable entry; any other cell
                        // must be a Number.
                        if (o != null) {
                            values[i][j] = ((Number) o).doubleValue();
                            available[i][j] = true;
                        } else {
                            available[i][j] = false;
                        }
                    }
                }

                rowCount = content.size();
                columnCount = reader.getColumnCount();
            } else {
                // known row count
                values = new double[reader.getRowCount()][reader.getColumnCount()];
                available = new boolean[reader.getRowCount()][reader.getColumnCount()];

                // With a known size the arrays are sized directly, and each row reads its columns
                // first and then calls nextRow, the reverse of the order used in the unknown-size
                // branch.
                for (int i = 0; i < reader.getRowCount(); i++) {
                    for (int j = 0; j < reader.getColumnCount(); j++) {
                        Object o = reader.nextColumn();
                        if (o != null) {
                            values[i][j] = ((Number) o).doubleValue();
                            available[i][j] = true;
                        } else {
                            available[i][j] = false;
                        }
                    }
                    reader.nextRow();
                }
                rowCount = reader.getRowCount();
                columnCount = reader.getColumnCount();
            }
        } catch (Exception e) {
            // Any failure while reading is logged along with the reader's line number, and the
            // model then reports 0 rows and 0 columns, so callers get an empty matrix instead of
            // an exception.
            Logging.getInstance().process(e);
            System.out.println("Error in reading line number " + reader.getLineNumber());
            rowCount = 0;
            columnCount = 0;
        }
    }

    public boolean isAvailable(int row, int column) {
        return available[row][column];
    }

    public Object getColumnName(int column) {
        // An out-of-range column index prints a message to standard error and returns null instead
        // of throwing.
        try {
            return columnNames[column];
        } catch (Exception e) {
            System.err.println("Invalid column: " + column);
            return null;
        }
    }

    public int getColumnIndex(Object name) {
        int index = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            // The first match wins, and -1 means no column has that name.
            if (getColumnName(i).equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public double getDouble(int row, int column) {
        return values[row][column];
    }

    public String toString() {
        // Reports only the class name and the dimensions, for example
        // ...SimpleMatrixModel[rowCount=3,columnCount=2].
        return getClass().getName() + "[" + "rowCount=" + rowCount + "," + "columnCount=" + columnCount + "]";
    }

    /**
     * Saves binary data.
     * <p/>
     * Stream ID is 10000.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Stream layout, in order: the int 10000, the row count, the column count, each column
        // name as an object, rows x columns availability booleans row by row, then one double for
        // each available cell only. A 2 x 2 matrix with one unavailable cell writes 4 booleans and
        // 3 doubles.
        out.writeInt(10000);

        // header with row and column count
        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());

        // write column names
        for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
            out.writeObject(columnNames[columnIndex]);
        }

        // write valid array
        for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
            for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                out.writeBoolean(available[rowIndex][columnIndex]);
            }
        }

        // write array of data
        for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
            for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                if (isAvailable(rowIndex, columnIndex)) {
                    out.writeDouble(values[rowIndex][columnIndex]);
                }
            }
        }
    }

    /**
     * Reads data written by writeExternal; any positive stream ID is accepted.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int id = in.readInt();

        // Any positive id is accepted; zero or a negative id skips the rest and leaves the model
        // unchanged.
        if (id > 0) {
            int rows = in.readInt();
            int columns = in.readInt();
            // Negative sizes are rejected before any array is allocated.
            if (rows < 0 || columns < 0) {
                throw new StreamCorruptedException("Invalid matrix size: " + rows + "x" + columns);
            }

            // read column names
            Vector names = new Vector();
            // Names and availability are read into temporaries first, so a failure while reading
            // them leaves the fields as they were.
            for (int columnIndex = 0; columnIndex < columns; columnIndex++) {
                names.addElement(in.readObject());
            }

            // read valid array
            Vector availableRows = new Vector();
            for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
                boolean[] row = new boolean[columns];
                for (int columnIndex = 0; columnIndex < columns; columnIndex++) {
                    row[columnIndex] = in.readBoolean();
                }
                availableRows.addElement(row);
            }

            // allocate storage
            rowCount = rows;
            columnCount = columns;
            columnNames = new Object[columnCount];
            names.copyInto(columnNames);
            // Each availability row was built with exactly columns entries, so copying the row
            // arrays in gives a full rows x columns table.
            available = new boolean[rowCount][];
            availableRows.copyInto(available);
            values = new double[rowCount][columnCount];

            // read array of data
            for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
                for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                    // Doubles are read only for available cells, mirroring writeExternal; the
                    // other cells stay 0.0.
                    if (isAvailable(rowIndex, columnIndex)) {
                        values[rowIndex][columnIndex] = in.readDouble();
                    }
                }
            }
        }
    }
}
