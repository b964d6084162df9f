/*
 * Wraps a TableModel whose leading named columns are keys, followed by an unnamed column and then
 * path columns. The constructor counts the key columns and reads each row's path cells up to the
 * first null. It keeps all but the last of them as the path and the last as the name. When any row
 * has a path, Path and Name columns come first and the key columns follow; otherwise only the key
 * columns show. Every other cell is read live from the wrapped model.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class TreeMapTableModel extends AbstractTableModel {
	private TableModel model;
	private final int keyColumnCount;
	private boolean hasPaths = false;
	private List<String[]> paths;
	private final List<String> names = new ArrayList<String>();

	public TreeMapTableModel(TableModel model) {
		this.model = model;
		paths = new ArrayList<String[]>();
		// Number of key columns
		int N = 0;
		// Key columns are the leading columns with non-empty names. Counting stops at the first
		// null or empty name, and all columns count when no name is empty.
		for  (int i = 0, M = model.getColumnCount(); i < M; i++) {
			String name = model.getColumnName(i);
			if (name == null || name.equals("")) {
				break;
			} else {
				N++;
			}
		}
		keyColumnCount = N;
		// Extract paths and names
		for (int i = 0, M = model.getRowCount(); i < M; i++) {
			// Path cells start just after the unnamed column at index N and end at the first null.
			// Example: columns K1, K2, "", L1, L2, L3 give N = 2 and l = 3; a row holding "a",
			// "b", null in L1..L3 gives l = 2, path ["a"] and name "b". With no unnamed column, l
			// is -1 and the row gets an empty path.
			int l = model.getColumnCount()-N-1;
			for (int j = 0; j < l; j++) {
				if (model.getValueAt(i, N+1+j) == null) {
					l = j;
					break;
				}
			}
			if (l > 0) {
				hasPaths = true;
				String[] path = new String[l-1];
				for (int j = 0; j < l-1; j++) {
					path[j] = model.getValueAt(i, N+1+j).toString().trim();
				}
				Object nameObject = model.getValueAt(i, N+l);
				if (nameObject != null) {
					names.add(nameObject.toString());
				} else {
					names.add(null);
				}
				paths.add(path);
			} else {
				paths.add(new String[0]);
				names.add(null);
			}
		}
	}

	/**
	 * Reports whether any column name is null or empty, the condition the constructor needs before
	 * it can find any path columns.
	 */
	public static boolean containsEmptyColumn(TableModel model) {
		for (int i = 0, L = model.getColumnCount(); i < L; i++) {
			String name = model.getColumnName(i);
			if (name == null || name.equals("")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Class getColumnClass(int column) {
		// With paths shown, columns 0 and 1 map to -2 and -1 (Path and Name) and column k maps to
		// source column k-2. getColumnCount limits the reachable source columns to the key
		// columns.
		int j = hasPaths ? column-2 : column;
		switch (j) {
		case -2:
			return String[].class;
		case -1:
			return String.class;
		default:
			return model.getColumnClass(j);
		}
	}

	public int getColumnCount() {
		return (hasPaths ? 2 : 0)+keyColumnCount;
	}

	@Override
	public String getColumnName(int column) {
		int j = hasPaths ? column-2 : column;
		switch (j) {
		case -2:
			return "Path";
		case -1:
			return "Name";
		default:
			return model.getColumnName(j);
		}
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public Object getValueAt(int row, int column) {
		int j = hasPaths ? column-2 : column;
		switch (j) {
		case -2:
			return paths.get(row);
		case -1:
			return names.get(row);
		default:
			return model.getValueAt(row, j);
		}
	}
}
