/*
 * Rejects rows with missing values: the AND group excludes a row when every listed column is
 * unavailable, and the OR group excludes it when any listed column is. Columns are added through
 * addAnd and addOr, which ignore columns the data model cannot find, and the two exclude overloads
 * read availability either from a RowModel or from the data model by row index.
 */
package com.daltevex.data.cleaning;

import com.daltevex.data.DataModel;
import com.daltevex.data.row.RowModel;

import java.util.Vector;

public class NotAvailableRowExcluder extends AbstractRowExcluder {

    private final DataModel dataModel;
    private final Vector andColumns;
    private final Vector orColumns;

    public NotAvailableRowExcluder(DataModel dataModel) {
        super();
        this.dataModel = dataModel;
        andColumns = new Vector();
        orColumns = new Vector();
    }

    public boolean exclude(RowModel row) {
        boolean exclude = false;

        // An empty AND group excludes nothing on its own. With AND columns a and b, a row is
        // excluded only when both are unavailable.
        if (andColumns.size() > 0) {
            exclude = true;
            for (int i = 0; i < andColumns.size() && exclude; i++) {
                exclude &= !row.isAvailable(((Integer) andColumns.elementAt(i)).intValue());
            }
        }

        // Not run once the AND group has already excluded the row.
        for (int i = 0; i < orColumns.size() && !exclude; i++) {
            exclude |= !row.isAvailable(((Integer) orColumns.elementAt(i)).intValue());
        }

        return exclude;
    }

    public boolean exclude(int row) {
        boolean exclude = false;

        if (andColumns.size() > 0) {
            exclude = true;
            for (int i = 0; i < andColumns.size() && exclude; i++) {
                exclude &= !dataModel.isAvailable(row, ((Integer) andColumns.elementAt(i)).intValue());
            }
        }

        for (int i = 0; i < orColumns.size() && !exclude; i++) {
            exclude |= !dataModel.isAvailable(row, ((Integer) orColumns.elementAt(i)).intValue());
        }

        return exclude;
    }

    public void addAnd(Object column) {
        int columnIndex = dataModel.getColumnIndex(column);
        if (columnIndex != -1) {
            andColumns.addElement(new Integer(columnIndex));
        }
    }

    public void addOr(Object column) {
        int columnIndex = dataModel.getColumnIndex(column);
        if (columnIndex != -1) {
            orColumns.addElement(new Integer(columnIndex));
        }
    }
}
