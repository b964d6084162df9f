/*
 * Presents a filtered view of another DataModel that holds only the source rows chosen by a
 * CleaningModel's row excluders. The rows are chosen once, at construction. Each read maps the
 * view row to its source row and forwards the call, and columns pass through unchanged.
 */
package com.daltevex.data.cleaning;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.DataModel;

import java.util.Vector;

public class CleanDataModel extends AbstractDataModel {

    private DataModel dataModel;
    /**
     * Source row indices as Integers in ascending order; a row's position in this vector is its
     * row number in the view.
     */
    private Vector rows;

    public CleanDataModel(DataModel model, CleaningModel cleaningModel) {
	this(model, cleaningModel, false);
    }

    public CleanDataModel(DataModel model, CleaningModel cleaningModel, boolean inverted) {
	super();
	dataModel = model;
	rows = new Vector();
	cleaningModel.init();
	for (int row = 0; row < model.getRowCount(); row++) {
	    boolean exclude = false;
	    // A row is dropped as soon as one excluder rejects it, and later excluders are not asked
	    // about it, so an excluder that records rows never sees rows that an earlier one removed.
	    for (int index = 0; index < cleaningModel.getRowExcluderCount() & !exclude; index++) {
		exclude |= cleaningModel.getRowExcluder(index).exclude(row);
	    }
	    // Inverted keeps only the rejected rows. For example, with five source rows and rows 1 and
	    // 3 rejected, normal mode keeps [0, 2, 4] and inverted mode keeps [1, 3].
	    if (inverted) {
	    	if (exclude) {
		    rows.addElement(new Integer(row));
		}
	    } else {
		if (!exclude) {
		    rows.addElement(new Integer(row));
		}
	    }
	}
    }

    public boolean isAvailable(int row, int column) {
	return dataModel.isAvailable(((Integer) rows.elementAt(row)).intValue(), column);
    }

    public Object getValueAt(int row, int column) {
	// View row 1 of [0, 2, 4] reads source row 2.
	return dataModel.getValueAt(((Integer) rows.elementAt(row)).intValue(), column);
    }

    public Object getColumnName(int column) {
	return dataModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
	return dataModel.getColumnClass(column);
    }


    public int getRowCount() {
	return rows.size();
    }

    public int getColumnCount() {
	return dataModel.getColumnCount();
    }

}
