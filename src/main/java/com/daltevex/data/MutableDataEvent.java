package com.daltevex.data;

/**
 * Event describing a change in a mutable data model.
 */
public class MutableDataEvent {

    private final Object source;
    private final MutableDataModel mutableDataModel;
    private final int row; // if -1 then all rows!
    private final int column; // if -1 then all columns!

    /**
     * Constructor.
     *
     * @param source          source of the event
     * @param mutableDataModel instance of changed data model
     */
    public MutableDataEvent(Object source, MutableDataModel mutableDataModel, int row, int column) {
        this.source = source;
        this.mutableDataModel = mutableDataModel;
        this.row = row;
        this.column = column;
    }

    public Object getSource() {
        return source;
    }

    /**
     * Returns the instance of the changed data model.
     *
     * @return instance of changed data model
     */
    public MutableDataModel getMutableDataModel() {
        return mutableDataModel;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[source=" + source + ",row=" + row + ",column=" + column + "]";
    }

}
