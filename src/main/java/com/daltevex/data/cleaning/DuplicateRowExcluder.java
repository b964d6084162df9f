/*
 * Rejects a row when an earlier row already matched it on every key column added through addAnd,
 * so the first occurrence is kept. Rows are remembered in a set of RowKey wrappers as exclude is
 * called, so the results depend on call order, and init clears that memory before a new pass.
 */
package com.daltevex.data.cleaning;

import com.daltevex.data.DataModel;
import com.daltevex.data.row.RowModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class DuplicateRowExcluder extends AbstractRowExcluder {
    private final DataModel dataModel;
    private final Vector columns;
    /**
     * Keys of every row checked since the last init.
     */
    private Set seen;

    public DuplicateRowExcluder(DataModel dataModel) {
	super();
	this.dataModel = dataModel;
	columns = new Vector();
        init();
    }

    public void init() {
        seen = new HashSet();
    }

    public boolean exclude(RowModel row) {
	boolean exclude = false;

	// With no key columns, nothing is excluded and nothing is recorded.
	if (columns.size() > 0) {
	    exclude = true;
	    for (int i = 0; i < columns.size() && exclude; i++) {
                RowKey key = new RowKey(row);
                boolean exists = seen.contains(key);
                // The first row with a given key is recorded and kept; any later row with an equal
                // key finds it here and is excluded.
                if (!exists) {
                    seen.add(key);
                }
                exclude &= exists;
	    }
	}

	return exclude;
    }

    public boolean exclude(int row) {
	return exclude(dataModel.getRowModel(row));
    }

    public void addAnd(Object column) {
	int columnIndex = dataModel.getColumnIndex(column);
	if (columnIndex != -1) {
	    columns.addElement(new Integer(columnIndex));
	}
    }

    private class RowKey {
        private final RowModel row;

        public RowKey(RowModel row) {
            this.row = row;
        }

        /**
         * Two keys are equal when, on each key column, the values are both unavailable or are both
         * available and equal.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof RowKey)) {
                return false;
            }
            RowKey key = (RowKey) o;
            boolean result = true;
            for (Iterator iterator = columns.iterator();
                 iterator.hasNext() && result;) {
                int i = ((Integer) iterator.next()).intValue();
                if (row.isAvailable(i) != key.row.isAvailable(i)) {
                    result = false;
                } else if (row.isAvailable(i) && key.row.isAvailable(i)) {
                    result = row.getObject(i).equals(key.row.getObject(i));
                }
            }
            return result;
        }

        public int hashCode() {
            // Hashes only the first key column, on which equal keys always agree, so the hash
            // stays consistent with equals; exclude builds keys only when at least one column
            // exists.
            int i = ((Integer) columns.elementAt(0)).intValue();
            return row.isAvailable(i) ? row.getObject(i).hashCode() : 0;
        }
    }
}
