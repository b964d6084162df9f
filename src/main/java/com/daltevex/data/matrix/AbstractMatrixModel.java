/*
 * Gives a matrix the object-level table view of its base class by deriving everything from
 * getDouble: each cell is boxed as a Double, a NaN cell counts as unavailable, columns are named
 * "Column 0", "Column 1" and so on, and row or column vectors wrap this matrix together with the
 * index.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.matrix.vector.ColumnMatrixModelVectorModel;
import com.daltevex.data.matrix.vector.RowMatrixModelVectorModel;
import com.daltevex.data.matrix.vector.VectorModel;

public abstract class AbstractMatrixModel extends AbstractDataModel implements MatrixModel {
    public Object getValueAt(int row, int column) {
		return new Double(getDouble(row, column));
	}

	public boolean isAvailable(int row, int column) {
		return !Double.isNaN(getDouble(row, column));
	}

	public Object getColumnName(int column) {
		return "Column " + column;
	}

	public int getColumnIndex(Object name) {
		int index = -1;
		for(int i=0; i<getColumnCount(); i++) {
			// Linear scan that returns the first column whose name equals the argument, or -1 when
			// none does.
			if (getColumnName(i).equals(name)) {
				index = i;
				break;
			}
		}
        return index;
	}

	public Class getColumnClass(int column) {
		return Double.class;
	}

	public VectorModel getColumnVectorModel(int columnIndex) {
		return new ColumnMatrixModelVectorModel(this, columnIndex);
	}

	public VectorModel getRowVectorModel(int rowIndex) {
		return new RowMatrixModelVectorModel(this, rowIndex);
	}
}
