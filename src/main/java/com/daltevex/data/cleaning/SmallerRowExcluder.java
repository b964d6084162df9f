/*
 * Rejects rows whose cells compare less than given test values, with the conditions joined as (all
 * AND conditions hold) OR (any OR condition holds). Parallel vectors of column index and test
 * value are filled by addAnd and addOr, which skip unknown column names. Both exclude overloads
 * follow the same rules, reading either a RowModel or the data model by row index.
 */
package com.daltevex.data.cleaning;

import com.daltevex.data.DataModel;
import com.daltevex.data.row.RowModel;

import java.util.Vector;

public class SmallerRowExcluder extends AbstractRowExcluder {

    private final DataModel dataModel;
    private final Vector andColumns;
    private final Vector andValues;
    private final Vector orColumns;
    private final Vector orValues;

    public SmallerRowExcluder(DataModel dataModel) {
	super();
	this.dataModel = dataModel;
	andColumns = new Vector();
	andValues = new Vector();
	orColumns = new Vector();
	orValues = new Vector();
    }

    public boolean exclude(RowModel row) {
	boolean exclude = false;

	// An empty AND group counts as false, leaving the OR conditions to decide.
	if (andColumns.size() > 0) {
	    exclude = true;
	    for (int i = 0; i < andColumns.size() && exclude; i++) {
		Object object = row.getObject(((Integer) andColumns.elementAt(i)).intValue());
		// A null cell, a null test value, or a non-Comparable cell fails the whole AND group. The
		// test value must be a type the cell's compareTo accepts; for example, a Double test for a
		// Double column, where 2.5 compareTo 3.0 is negative, so the row is excluded.
		if (object != null && andValues.elementAt(i) != null && Comparable.class.isAssignableFrom(object.getClass())) {
		    exclude &= ((Comparable) object).compareTo(andValues.elementAt(i)) < 0;
		} else {
		    exclude = false;
		}
	    }
	}

	for (int i = 0; i < orColumns.size() && !exclude; i++) {
	    Object object = row.getObject(((Integer) orColumns.elementAt(i)).intValue());
	    // An unusable cell or test value here fails only this OR condition. Example: OR (age less
	    // than 18) excludes a row with age 16.
	    if (object != null && orValues.elementAt(i) != null && Comparable.class.isAssignableFrom(object.getClass())) {
		exclude |= ((Comparable) object).compareTo(orValues.elementAt(i)) < 0;
	    }
	}
	return exclude;
    }

    public boolean exclude(int row) {
	boolean exclude = false;

	if (andColumns.size() > 0) {
	    exclude = true;
	    // Stops at the first AND condition that fails, including when a cell or test value is
	    // null.
	    for (int i = 0; i < andColumns.size() && exclude; i++) {
		Object object = dataModel.getValueAt(row, ((Integer) andColumns.elementAt(i)).intValue());
		if (object != null && andValues.elementAt(i) != null) {
		    if (Comparable.class.isAssignableFrom(object.getClass())) {
			exclude &= ((Comparable) object).compareTo(andValues.elementAt(i)) < 0;
		    } else {
			exclude = false;
		    }
		} else {
		    exclude = false;
		}
	    }
	}

	for (int i = 0; i < orColumns.size() && !exclude; i++) {
	    Object object = dataModel.getValueAt(row, ((Integer) orColumns.elementAt(i)).intValue());
	    if (object != null && orValues.elementAt(i) != null) {
		if (Comparable.class.isAssignableFrom(object.getClass())) {
		    exclude |= ((Comparable) object).compareTo(orValues.elementAt(i)) < 0;
		}
	    }
	}
	return exclude;
    }

    public void addAnd(Object column, Object test) {
	int columnIndex = dataModel.getColumnIndex(column);
	if (columnIndex != -1) {
	    andColumns.addElement(new Integer(columnIndex));
	    andValues.addElement(test);
	}
    }

    public void addOr(Object column, Object test) {
	int columnIndex = dataModel.getColumnIndex(column);
	if (columnIndex != -1) {
	    orColumns.addElement(new Integer(columnIndex));
	    orValues.addElement(test);
	}
    }
}
