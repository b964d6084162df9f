/*
 * Mirrors a spreadsheet cell feed as a table model by keeping each cell entry under its (column,
 * row) point and growing a bounding rectangle over those points. The rectangle's top row supplies
 * the column names, so table row r reads sheet row bounds.y + r + 1. refresh rebuilds the map and
 * the bounds, then infers one class per column, which getValueAt uses to choose between text and
 * numeric values. setValueAt inserts a cell through the service and widens the bounds with the
 * returned entry.
 */
package com.daltevex.data.table;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.Cell;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.util.ServiceException;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpreadsheetServiceTableModel extends AbstractTableModel {

    private SpreadsheetService service;
    private URL feedUrl;
    private List<Class> columnClasses;
    /**
     * Keyed by Point(column, row) of the sheet cell; entries are added only through extendBounds.
     */
    private Map<Point, CellEntry> cellEntries = new HashMap<Point, CellEntry>();
    /**
     * The smallest rectangle that holds every known cell point; it is null while there are none,
     * which makes both counts zero.
     */
    private Rectangle bounds;

    public SpreadsheetServiceTableModel(SpreadsheetService service, URL feedUrl) {
        this.service = service;
        this.feedUrl = feedUrl;
        refresh(fetchFeed());
    }

    private CellFeed fetchFeed() {
        try {
            return service.getFeed(feedUrl, CellFeed.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        // A failed fetch yields null, which refresh treats as an empty sheet.
        return null;
    }

    public synchronized void refresh(CellFeed cellFeed) {
        cellEntries.clear();

        Rectangle oldBounds = bounds;
        bounds = null;
        if (cellFeed != null) {
            for (CellEntry entry : cellFeed.getEntries()) {
                bounds = extendBounds(entry, bounds);
            }
        }

        // calculate column types
        columnClasses = new ArrayList<Class>();

        // Every column starts as Object so that getColumnClass works while getValueAt inspects
        // values below.
        for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
            columnClasses.add(Object.class);
        }

        // A column whose non-null values all share one class keeps that class, and numeric cells
        // come back as numbers here because the class is still Object. One text cell among numbers
        // makes the column Object, and the last pass turns Object into String, so getValueAt then
        // returns the raw text.
        if (getRowCount() > 0) {
            for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                // get first not-null associated value class
                Class<?> valueClass = getColumnClass(columnIndex);
                for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
                    Object value = getValueAt(rowIndex, columnIndex);
                    if (value != null) {
                        valueClass = value.getClass();
                        break;
                    }
                }

                // validate column
                for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
                    Object value = getValueAt(rowIndex, columnIndex);
                    if (value != null) {
                        if (value.getClass() != valueClass) {
                            valueClass = Object.class;
                            break; // this column is not homogeneous
                        }
                    }
                }

                columnClasses.set(columnIndex, valueClass);
            }

            // cast all Object columns to String
            for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                if (getColumnClass(columnIndex) == Object.class) {
                    columnClasses.set(columnIndex, String.class);
                }
            }
        }

        fireTableDataChanged();
        // A structure event makes the table rebuild its columns, so it fires only when the sheet's
        // size changed or either bounds is null.
        if (oldBounds == null || bounds == null || oldBounds.width != bounds.width || oldBounds.height != bounds.height) {
            fireTableStructureChanged();
        }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses.get(columnIndex);
    }

    @Override
    public String getColumnName(int columnIndex) {
        CellEntry headerCell = getCell(0, columnIndex);
        if (headerCell == null) {
            return null;
        } else {
            return headerCell.getCell().getValue();
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Indices are shifted by the top-left cell of bounds, and the extra 1 skips the header
        // row.
        CellEntry entry = insertCell(bounds.y + rowIndex + 1, bounds.x + columnIndex, aValue.toString()); // plus header row

        if (entry != null) {
            bounds = extendBounds(entry, bounds);
        }

        fireTableDataChanged();
    }

    public int getRowCount() {
        // A rectangle's height is the row span minus one, which equals the number of data rows
        // once the header row is left out: cells in sheet rows 1 to 5 give height 4.
        return bounds == null ? 0 : bounds.height;
    }

    public int getColumnCount() {
        // Width is the column span minus one, so 1 is added back: sheet columns 2 to 4 give width
        // 2 and therefore 3 columns.
        return bounds == null ? 0 : bounds.width + 1;
    }

    public CellEntry getCell(int rowIndex, int columnIndex) {
        return cellEntries.get(new Point(bounds.x + columnIndex, bounds.y + rowIndex));
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        CellEntry entry = getCell(rowIndex + 1, columnIndex); // + 1 for header row
        if (entry == null) {
            return null;
        }
        Cell cell = entry.getCell();
        if (getColumnClass(columnIndex) == String.class) {
            return cell.getValue();
        }
        if (cell.getNumericValue() != null) {
            return cell.getNumericValue();
        }
        return cell.getValue();
    }

    /**
     * Grows the given rectangle in place, or creates one for the first point, and records the
     * entry in the map.
     */
    private Rectangle extendBounds(CellEntry entry, Rectangle bounds) {
        int row = entry.getCell().getRow();
        int col = entry.getCell().getCol();
        Point point = new Point(col, row);
        if (bounds != null) {
            bounds.add(point);
        } else {
            bounds = new Rectangle(point);
        }
        cellEntries.put(point, entry);
        return bounds;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        CellEntry cell = getCell(rowIndex + 1, columnIndex);
        if (cell == null) {
            // An empty cell can be filled by inserting a new entry; an existing cell needs an edit
            // link.
            return true;
        }
        return cell.getEditLink() != null;
    }

    private CellEntry insertCell(int row, int col, String value) {
        try {
            CellEntry cellEntry = new CellEntry(row, col, value);
            return service.insert(feedUrl, cellEntry);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
    }


}
