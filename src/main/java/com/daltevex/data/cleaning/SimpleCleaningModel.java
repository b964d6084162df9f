/*
 * Keeps row excluders in a Vector in the order they were added, so getRowExcluder(0) returns the
 * first one added.
 */
package com.daltevex.data.cleaning;

import com.daltevex.data.DataModel;

import java.util.Iterator;
import java.util.Vector;

public class SimpleCleaningModel implements CleaningModel {

    private Vector rowExcluders;

    public SimpleCleaningModel() {
	super();
	rowExcluders = new Vector();
    }

    public void addRowExcluder(RowExcluder rowExcluder) {
	rowExcluders.addElement(rowExcluder);
    }

    public RowExcluder getRowExcluder(int n) {
	return (RowExcluder) rowExcluders.elementAt(n);
    }

    public int getRowExcluderCount() {
	return rowExcluders.size();
    }

    public void setDataModel(DataModel dataModel) {
    }

    /**
     * Forwards init to every excluder in the order they were added, clearing state such as the
     * rows a duplicate excluder has seen.
     */
    public void init() {
        for (Iterator iterator = rowExcluders.iterator(); iterator.hasNext();) {
            RowExcluder rowExcluder = (RowExcluder) iterator.next();
            rowExcluder.init();
        }
    }
}
