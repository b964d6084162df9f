/*
 * Presents another data model with one class per column, and parses its string cells into that
 * class when they are read. The column classes either come from the caller or are inferred once in
 * the constructor by scanning the rows of the source. After that they stay fixed, while row and
 * column counts, names and availability are still read live from the wrapped model. getValueAt
 * converts a cell on every call according to the stored class, so the scan and the conversion must
 * agree on what text counts as a number.
 */
package com.daltevex.data;

import com.daltevex.util.logging.Logging;

/**
 * Data model that automatically determines the column types and parses data accordingly.
 *
 */
public class AutoTypeDataModel extends AbstractDataModel {

    /**
     * Source of all cells, names and counts; nothing here changes it.
     */
    private final DataModel model;
    /**
     * One class per column, indexed like the source's columns; in the scanning constructor its
     * length is the source's column count at construction.
     */
    private final Class[] columnClasses;

    /**
     * Takes the given classes as they are, without scanning; a non-String cell whose class differs
     * from its entry and is not handled by getValueAt's conversions raises
     * UnsupportedOperationException when read.
     */
    public AutoTypeDataModel(DataModel model, Class[] columnClasses) {
        this.model = model;
        this.columnClasses = columnClasses;
    }

    public AutoTypeDataModel(DataModel model) {
        this.model = model;
        columnClasses = new Class[model.getColumnCount()];

        for (int column = 0; column < model.getColumnCount(); column++) {
            columnClasses[column] = Double.class;
        }

		// Every column starts as Double; non-numeric values turn it into String,
		// and columns holding only integers are narrowed to Integer.
		for(int column = 0; column < model.getColumnCount(); column++) {
			// The loop stops once the column has left Double, so a single text cell that is not a
			// number is enough to settle the column as String.
			for(int row = 0; (row < model.getRowCount())
					   && (columnClasses[column]
					       == Double.class);
			    row++) {
				// Unavailable cells hit the empty statement and are skipped, so gaps never change
				// the column class.
				if(!model.isAvailable(row, column)) {
					;
				}
				else {
                                    Object value = model.getValueAt(row, column);
                                    if(value == null) {
                                        continue;
                                    }
                                    else if(value instanceof String) {
                                        String string = (String)value;
                                        // Blank or all-space strings are treated as missing and
                                        // leave the class unchanged.
                                        if(string.trim().equals("")) {
                                            continue;
                                        }
                                        try {
                                            // Only whether parsing succeeds matters, and the
                                            // parsed value is discarded; for example "1.5e3"
                                            // passes, while "abc" throws and turns the column into
                                            // String.
                                            Double.valueOf(string);
                                        }
                                        catch(NumberFormatException e) {
                                            columnClasses[column] = String.class;
                                        }
                                    }
                                    else if(value instanceof Double) {
                                        continue;
                                    }
                                    else if(value instanceof Integer) {
                                        continue;
                                    }
                                    else {
                                        // Any other object type, such as a Long, makes the column
                                        // String.
                                        columnClasses[column] = String.class;
                                    }
                                }
			}
			// Second pass that narrows a column still marked Double: it starts as Integer and
			// falls back to Double at the first cell that is not an integer. For example "1","2"
			// stay Integer, while "1","2.5" end as Double because Integer.valueOf rejects "2.5". A
			// column with no rows or no usable cells also ends as Integer.
			if(columnClasses[column] == Double.class) {
				columnClasses[column] = Integer.class;
				for(int row = 0; (row < model.getRowCount())
						   && (columnClasses[column]
						       == Integer.class);
				    row++) {
					if(!model.isAvailable(row, column)) {
						;
					}
					else {
                                            Object value = model.getValueAt(row, column);
                                            if(value == null) {
                                                continue;
                                            }
                                            else if(value instanceof String) {
                                                String string = (String)value;
                                                if(string.trim().equals("")) {
                                                    continue;
                                                }
                                                try {
                                                    // Unlike Double.valueOf, Integer.valueOf rejects
                                                    // surrounding spaces and values beyond the int
                                                    // range, so " 7" or "3000000000" keeps the column
                                                    // Double.
                                                    Integer.valueOf(string);
                                                }
                                                catch(NumberFormatException e) {
                                                    columnClasses[column] = Double.class;
                                                }
                                            }
                                            else if(value instanceof Integer) {
                                                continue;
                                            }
                                            else {
                                                // A Double object, or any other non-Integer value,
                                                // returns the column to Double.
                                                columnClasses[column] = Double.class;
                                            }
                                        }
				}
			}
		}
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public Object getColumnName(int column) {
        return model.getColumnName(column);
    }

    /**
     * Converts on every read; no parsed value is cached.
     */
    public Object getValueAt(int row, int column) {
        Object originalValue = model.getValueAt(row, column);
        
        if(originalValue == null) {
            return null;
        }
        // Text cells are parsed by the column's class. A blank cell gives null, and text that
        // fails to parse is passed to Logging and also yields null rather than an exception.
        if(originalValue instanceof String) {
            String originalValueString = (String)originalValue;
            if(columnClasses[column] == Double.class) {
                if(originalValueString.trim().equals("")) {
                    return null;
                }
                try {
                    return Double.valueOf((String)originalValue);
                }
                catch(NumberFormatException e) {
                    Logging.getInstance().process(e);
                    return null;
                }
            }
            if(columnClasses[column] == Long.class) {
                if(originalValueString.trim().equals("")) {
                    return null;
                }
                try {
                    return Long.valueOf((String)originalValue);
                }
                catch(NumberFormatException e) {
                    Logging.getInstance().process(e);
                    return null;
                }
            }
            if(columnClasses[column] == Float.class) {
                if(originalValueString.trim().equals("")) {
                    return null;
                }
                try {
                    return Float.valueOf((String)originalValue);
                }
                catch(NumberFormatException e) {
                    Logging.getInstance().process(e);
                    return null;
                }
            }
            if(columnClasses[column] == Integer.class) {
                if(originalValueString.trim().equals("")) {
                    return null;
                }
                try {
                    return Integer.valueOf((String)originalValue);
                }
                catch(NumberFormatException e) {
                    Logging.getInstance().process(e);
                    return null;
                }
            }
            // String columns, and any class not listed above, get the text unchanged.
            return originalValue;
        }
        else if(columnClasses[column] == originalValue.getClass()) {
            return originalValue;
        }
        else if(columnClasses[column] == String.class) {
            return originalValue.toString();
        }
        else if(columnClasses[column] == Double.class && originalValue instanceof Number) {
            return ((Number)originalValue).doubleValue();
        }
        else {
            // Any other mismatch, such as a Long cell in an Integer column set by the first
            // constructor, throws.
            throw new UnsupportedOperationException("Unsuported type " + columnClasses[column]);
        }
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public boolean isAvailable(int row, int column) {
        return model.isAvailable(row, column);
    }

}
