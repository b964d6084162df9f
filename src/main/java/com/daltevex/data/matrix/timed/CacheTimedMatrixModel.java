/*
 * Copies a timed matrix into plain arrays so it can be held in memory and written to or read from
 * an object stream. The copying constructor reads values, names and the dates name once. Flags
 * decide whether per-cell availability is kept or every cell is reported available, and whether
 * row times are stored as millisecond longs, as Date objects, or both. The time getters fall back
 * from one store to the other, and writeExternal and readExternal share a positional stream layout
 * that must stay in step.
 */
package com.daltevex.data.matrix.timed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/**
 * A TimedMatrixModel with Externalizable implementation.
 * <p/>
 * Note: TimedMatrixModel that would like to use the Externalizable interface have to have a public constructor without parameters.
 */
public final class CacheTimedMatrixModel extends AbstractTimedMatrixModel implements Externalizable {

    static final long serialVersionUID = -4851670709070124343L;

    private double[][] values;
    private boolean[][] availability;
    private Date[] timestamps;
    private long[] times;
    private Object datesName;
    private Object[] columnNames;

    private int rowCount;
    private int columnCount;

    /**
     * Leaves every field unset, and readExternal must fill them before any getter is used.
     */
    public CacheTimedMatrixModel() {
    }

    public CacheTimedMatrixModel(final TimedMatrixModel timedMatrixModel) {
        // Drops the availability grid and stores times only as millisecond longs, so getTimestamp
        // builds a new Date on each call.
        this(timedMatrixModel, true, true, false);
    }

    public CacheTimedMatrixModel(final TimedMatrixModel timedMatrixModel, boolean optimizeAvailability, boolean storeTimestamps, boolean storeDates) {
        columnCount = timedMatrixModel.getColumnCount();
        rowCount = timedMatrixModel.getRowCount();
        values = new double[rowCount][columnCount];
        columnNames = new Object[columnCount];
        datesName = timedMatrixModel.getDatesName();
        // read columnNames and values
        for (int column = 0; column < timedMatrixModel.getColumnCount(); column++) {
            columnNames[column] = timedMatrixModel.getColumnName(column);
            for (int row = 0; row < timedMatrixModel.getRowCount(); row++) {
                // Unavailable cells are skipped and stay 0.0 in the copy.
                if (timedMatrixModel.isAvailable(row, column)) {
                    values[row][column] = timedMatrixModel.getDouble(row, column);
                }
            }
        }
        // With optimizeAvailability the grid is dropped and isAvailable answers true for every
        // cell, so cells that were unavailable then read as 0.0.
        if (!optimizeAvailability) {
            availability = new boolean[rowCount][columnCount];
            for (int column = 0; column < timedMatrixModel.getColumnCount(); column++) {
                for (int row = 0; row < timedMatrixModel.getRowCount(); row++) {
                    availability[row][column] = timedMatrixModel.isAvailable(row, column);
                }
            }
        } else {
            availability = null;
        }

        // At least one of storeTimestamps and storeDates must be true, because with both false
        // getTime and getTimestamp dereference a null array and throw.
        if (storeTimestamps) {
            this.times = new long[rowCount];
            for (int row = 0; row < timedMatrixModel.getRowCount(); row++) {
                this.times[row] = timedMatrixModel.getTimestamp(row).getTime();
            }
        } else {
            this.times = null;
        }

        if (storeDates) {
            this.timestamps = new Date[rowCount];
            for (int row = 0; row < timedMatrixModel.getRowCount(); row++) {
                this.timestamps[row] = timedMatrixModel.getTimestamp(row);
            }
        } else {
            this.timestamps = null;
        }
    }


    public Date getTimestamp(int row) {
        return timestamps != null ? timestamps[row] : new Date(times[row]);
    }

    public long getTime(int row) {
        return times != null ? times[row] : timestamps[row].getTime();
    }

    public boolean isAvailable(int row, int column) {
        return availability == null || availability[row][column];
    }

    public Object getDatesName() {
        return datesName;
    }

    public Object getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Stops at the first matching name and returns -1 when none match.
     */
    public int getColumnIndex(Object columnName) {
        int result = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(columnName)) {
                result = i;
                break;
            }
        }
        return result;
    }

    public Class getColumnClass(int column) {
        return Double.class;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * An out-of-range index is caught, reported on standard error and answered with NaN instead of
     * an exception.
     */
    public double getDouble(int row, int column) {
        try {
            return values[row][column];
        } catch (Exception e) {
            System.err.println("Error at " + row + ", " + column);
            return Double.NaN;
        }
    }

    // Externalizable

    private static final int SERVERSIDE = 10000;
    /**
     * The version written first lets readExternal choose between the older layout, tagged
     * SERVERSIDE, and the flagged layout.
     */
    private static final int CLIENTSIDE = 10100;

    /**
     * The layout is: a version int, the row and column counts, and three flags that are read back
     * as availability, Date objects and millisecond longs. Then come the column names, the
     * availability grid if present, the doubles row by row, the dates name, and one long per row.
     * With the last two flags written as false and true, the reader takes the trailing longs into
     * its millisecond array. For example, 2 rows by 3 columns with one unavailable cell writes six
     * booleans and five doubles.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        boolean clientside = true;
        out.writeInt(CLIENTSIDE);    // version

        // data
        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());
        out.writeBoolean(availability != null); // availability
        out.writeBoolean(false);
        out.writeBoolean(true);

        // column names
        for (int j = 0; j < getColumnCount(); j++) {
            out.writeObject(columnNames[j]);
        }
        // availability
        if (availability != null) {
            for (int i = 0; i < getRowCount(); i++) {
                for (int j = 0; j < getColumnCount(); j++) {
                    out.writeBoolean(availability[i][j]);
                }
            }
        }
        // 2D array
        for (int i = 0; i < getRowCount(); i++) {
            for (int j = 0; j < getColumnCount(); j++) {
                // When a grid is kept, only available cells are written, and the reader must skip
                // exactly the same cells to stay aligned.
                if (availability == null || isAvailable(i, j))
                    out.writeDouble(values[i][j]);
            }
        }
        out.writeObject(datesName); // dates name (new)
        // timestamps
        if (clientside) {
            for (int i = 0; i < getRowCount(); i++) {
                out.writeLong(getTimestamp(i).getTime());
            }
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();

        // In the older layout the availability grid is always present, and the times follow the
        // dates name as Date objects, one per row.
        if (version == SERVERSIDE) {  // old code
            // data
            rowCount = in.readInt();
            columnCount = in.readInt();
            columnNames = new Object[columnCount];
            availability = new boolean[rowCount][columnCount];
            values = new double[rowCount][columnCount];
            // column names
            for (int j = 0; j < getColumnCount(); j++) {
                columnNames[j] = in.readObject();
            }
            // availability
            for (int i = 0; i < getRowCount(); i++) {
                for (int j = 0; j < getColumnCount(); j++) {
                    availability[i][j] = in.readBoolean();
                }
            }
            // 2D array
            for (int i = 0; i < getRowCount(); i++) {
                for (int j = 0; j < getColumnCount(); j++) {
                    if (isAvailable(i, j)) {
                        values[i][j] = in.readDouble();
                    }
                }
            }
            // dates
            availability = null;    // save some memory
            datesName = in.readObject();
            timestamps = new Date[rowCount];
            for (int i = 0; i < getRowCount(); i++) {
                timestamps[i] = (Date) in.readObject();
            }
        } else if (version > SERVERSIDE) {  // new style with dates
            // data
            rowCount = in.readInt();
            // This branch serves any version above SERVERSIDE, including the one writeExternal
            // emits. Other versions read nothing beyond the version int and leave the fields as
            // they were.
            columnCount = in.readInt();
            boolean hasAvailability = in.readBoolean();
            boolean hasTimestamps = in.readBoolean();
            boolean hasDates = in.readBoolean();
            columnNames = new Object[columnCount];
            values = new double[rowCount][columnCount];
            // column names
            for (int j = 0; j < getColumnCount(); j++) {
                columnNames[j] = in.readObject();
            }
            // availability
            if (hasAvailability) {
                availability = new boolean[rowCount][columnCount];
                for (int i = 0; i < getRowCount(); i++) {
                    for (int j = 0; j < getColumnCount(); j++) {
                        availability[i][j] = in.readBoolean();
                    }
                }
            }
            // 2D array
            for (int i = 0; i < getRowCount(); i++) {
                for (int j = 0; j < getColumnCount(); j++) {
                    if (availability == null || isAvailable(i, j)) {
                        values[i][j] = in.readDouble();
                    }
                }
            }
            datesName = in.readObject();
            // timestamps
            if (hasTimestamps) {
                timestamps = new Date[rowCount];
                for (int i = 0; i < getRowCount(); i++) {
                    timestamps[i] = (Date) in.readObject();
                }
            }
            // dates
            if (hasDates) {
                // The third flag marks millisecond longs, which are read into times, and this
                // matches what writeExternal sends.
                times = new long[rowCount];
                for (int i = 0; i < getRowCount(); i++) {
                    times[i] = in.readLong();
                }
            }
        }
    }
}
