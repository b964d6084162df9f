/*
 * Takes a one-time snapshot of another matrix's column names, values and availability into arrays,
 * so later reads never go back to the source and later changes there are not seen.
 */
package com.daltevex.data.matrix;

public final class CacheMatrixModel extends AbstractMatrixModel {
	private final double[][] values;
	private final boolean[][] available;
	private final Object[] columnNames;
	private final int rowCount;
	private final int columnCount;

	public CacheMatrixModel(MatrixModel otherModel) {
		columnCount = otherModel.getColumnCount();
		rowCount = otherModel.getRowCount();
		// Arrays are indexed [row][column], while the copy loop below walks column by column.
		values = new double[rowCount][columnCount];
		available = new boolean[rowCount][columnCount];
		columnNames = new Object[columnCount];

		for (int i = 0; i < otherModel.getColumnCount(); i++) {
			columnNames[i] = otherModel.getColumnName(i);
			for (int j = 0; j < otherModel.getRowCount(); j++) {
				// Unavailable cells keep the array default 0.0 in values, and getDouble returns
				// that 0.0 rather than NaN, so callers must check isAvailable first.
				if (otherModel.isAvailable(j, i)) {
					values[j][i] = otherModel.getDouble(j, i);
					available[j][i] = true;
				} else {
					available[j][i] = false;
				}
			}
		}
	}

	public boolean isAvailable(int row, int column) {
		return available[row][column];
	}

	public Object getColumnName(int column) {
		return columnNames[column];
	}

	public int getColumnIndex(Object name) {
		int index = -1;
		for(int i=0; i<getColumnCount(); i++) {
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

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public double getDouble(int row, int column) {
		return values[row][column];
	}
}
