/*
 * Holds a table entirely in memory as one object array per column, copied from a Swing TableModel
 * either cell by cell or through a ColumnsConverter, and serves it back through getValueAt,
 * getColumnName and getColumnClass. When asked, the copying constructor drops unnamed columns that
 * hold nothing and then runs type detection. Detection tries number, date, URL, geometry, binary
 * and color parsing on each column in that order. For the first kind that every non-blank value
 * fits, it rewrites the string cells and the column class. Cells can be replaced afterwards
 * through setValueAt, and writeExternal and readExternal store names, classes, a null mask and
 * then the values column by column with a per-class encoding, so the two must stay in step.
 */
package com.daltevex.data.table;

import com.daltevex.data.type.TypeHelper;
import com.daltevex.helper.ColorHelper;
import com.jidesoft.utils.SystemInfo;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;

import javax.imageio.ImageIO;
import javax.swing.table.TableModel;

/**
 * A simple in-memory table model based on column arrays.
 */
public class SimpleTableModel extends AbstractTableModel implements Externalizable {

    /**
     * Fixed identifier for Java serialization; the stream layout itself comes from writeExternal
     * and readExternal, not from default field serialization.
     */
    public static final long serialVersionUID = -3175316423606085277L;

    /**
     * Cell storage in column-major order, values[column][row], so each inner array is one whole
     * column with rowCount entries.
     */
    private Object[][] values;
    /**
     * Column headers, parallel to columnClasses and to the outer dimension of values; its length
     * is the column count.
     */
    private String[] columnNames;
    /**
     * Declared class per column; type detection overwrites entries, and serialization picks each
     * column's encoding from its entry.
     */
    private Class[] columnClasses;

    /**
     * Kept apart from values because with zero columns the values array has no inner array to
     * measure the rows from.
     */
    private int rowCount = 0;

    /**
     * Leaves every field unset; Externalizable needs a public no-argument constructor, after which
     * readExternal fills the fields. Until then getColumnCount throws NullPointerException because
     * columnNames is null.
     */
    public SimpleTableModel() {
    }

    /**
     * Copies every column and cell as is, with no type detection and no removal of empty columns.
     */
    public SimpleTableModel(TableModel inputTableModel) {
        this(inputTableModel, false, false);
    }

    /**
     * Copies the source model into fresh arrays, optionally dropping unnamed columns that hold
     * nothing and optionally converting string columns to typed values afterwards. The row count
     * is taken once from the source, so later changes to the source are not seen.
     */
    public SimpleTableModel(TableModel inputTableModel, boolean detectColumnTypes, boolean removeEmptyColumns) {
        // Shared by all columns, so equal values from different columns can end up as one
        // instance.
        final Map<Object, Object> stringPool;
        rowCount = inputTableModel.getRowCount();

        stringPool = new HashMap<Object, Object>();

        // Example: with columns named "id", "" and null, where the "" column holds only blanks and
        // the null-named column holds an Integer 0, the result keeps source columns 0 and 2 in
        // that order.
        if (removeEmptyColumns) {
            // Source column indexes that survive, in ascending order; position k in the new arrays
            // maps to columnViews.get(k).
            final List<Integer> columnViews = new ArrayList<Integer>();
            for (int i = 0; i < inputTableModel.getColumnCount(); i++) {
                final String columnName = inputTableModel.getColumnName(i);
                // A column with a non-blank name is kept even when all of its cells are empty.
                if (columnName != null && !columnName.trim().equals("")) {
                    columnViews.add(i);
                } else {
                    // unnamed columns are kept only if they hold some non-blank value
                    for (int j = 0; j < inputTableModel.getRowCount(); j++) {
                        Object value = inputTableModel.getValueAt(j, i);
                        // Any non-null value that is not a String counts as content, even a zero;
                        // a string counts only if something is left after trim.
                        if (value != null) {
                            if (value instanceof String) {
                                if (!((String)value).trim().equals("")) {
                                    columnViews.add(i);
                                    // One filled cell is enough, so the scan stops and the index
                                    // is added at most once.
                                    break;
                                }
                            } else {
                                columnViews.add(i);
                                break;
                            }
                        }
                    }
                }
            }
            columnNames = new String[columnViews.size()];
            columnClasses = new Class[columnViews.size()];
            // Sized by the kept columns but by the full source row count, since rows are never
            // dropped.
            values = new Object[columnViews.size()][inputTableModel.getRowCount()];
            for (int i = 0; i < columnViews.size(); i++) {
                int viewIndex = columnViews.get(i);
                columnNames[i] = inputTableModel.getColumnName(viewIndex);
                columnClasses[i] = inputTableModel.getColumnClass(viewIndex);

                // A column whose reported class is non-null is copied by reference cell by cell;
                // only a column whose class is null has its cells passed through deduplicate.
                if (columnClasses[i] != null && (columnClasses[i] != Float.class || columnClasses[i] != Double.class)) {
                    for (int j = 0; j < inputTableModel.getRowCount(); j++) {
                        values[i][j] = inputTableModel.getValueAt(j, viewIndex);
                    }
                } else {
                    for (int j = 0; j < inputTableModel.getRowCount(); j++) {
                        values[i][j] = deduplicate(stringPool, inputTableModel.getValueAt(j, viewIndex));
                    }
                }

            }
        } else {
            // Without removal the new arrays line up one to one with the source columns.
            columnNames = new String[inputTableModel.getColumnCount()];
            columnClasses = new Class[inputTableModel.getColumnCount()];
            values = new Object[inputTableModel.getColumnCount()][inputTableModel.getRowCount()];
            for (int i = 0; i < inputTableModel.getColumnCount(); i++) {
                columnNames[i] = inputTableModel.getColumnName(i);
                columnClasses[i] = inputTableModel.getColumnClass(i);

                if (columnClasses[i] != null && (columnClasses[i] != Float.class || columnClasses[i] != Double.class)) {
                    for (int j = 0; j < inputTableModel.getRowCount(); j++) {
                        values[i][j] = inputTableModel.getValueAt(j, i);
                    }
                } else {
                    for (int j = 0; j < inputTableModel.getRowCount(); j++) {
                        values[i][j] = deduplicate(stringPool, inputTableModel.getValueAt(j, i));
                    }
                }

            }
        }
        // Runs after all cells are copied because detection reads and rewrites the model's own
        // arrays.
        if (detectColumnTypes) {
            detectColumnTypes();
        }
    }

    /**
     * Returns one shared instance for equal values: when SystemInfo.isJdk8Above() holds, strings
     * go through String.intern, and every other non-null value is looked up in stringPool, whose
     * first instance for an equal key is returned from then on. Null passes through as null.
     */
    private static Object deduplicate(Map<Object, Object> stringPool, Object value) {
        if (value != null) {
            if (SystemInfo.isJdk8Above() && value instanceof String) {
                return ((String) value).intern();
            } else {
                // Key and value are the same object, so the lookup hands back the first instance
                // seen; matching relies on the values' equals and hashCode.
                if (stringPool.containsKey(value)) {
                    return stringPool.get(value);
                } else {
                    stringPool.put(value, value);
                    return value;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Tries, for every column, to turn string cells into a richer type. The checks run in a fixed
     * order and the first one that accepts the whole column wins, so a column of "1" and "2"
     * becomes Integer and is never tested as a date or URL.
     */
    private void detectColumnTypes() {
        // Fallbacks for strings that Double.valueOf rejects: US currency text such as "$1,200.50"
        // and the default locale's percent text.
        final NumberFormat[] numberFormats = new NumberFormat[]{NumberFormat.getCurrencyInstance(Locale.US), NumberFormat.getPercentInstance()};
        // Tried in array order; findDateFormat returns the first one that parses every non-blank
        // string in the column in full.
        final SimpleDateFormat[] dateFormats = new SimpleDateFormat[]{
                new SimpleDateFormat("MM/dd/yyyy"),
                new SimpleDateFormat("MM/dd/yy"),
                new SimpleDateFormat("yyyy-MM-dd"),
                new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        };
        // A trimmed string must start with one of these words before WKTReader is asked to parse
        // it during detection.
        final String[] wktPrefixes = new String[] {
                "SRID",
                "POINT",              // POINT
                "LINESTRING",         // LINESTRING
                "LINEARRING",         // LINEARRING
                "POLYGON",            // POLYGON
                "MULTIPOINT",         // MULTIPOINT
                "MULTILINESTRING",    // MULTILINESTRING
                "MULTIPOLYGON",       // MULTIPOLYGON
                "GEOMETRYCOLLECTION", // GEOMETRYCOLLECTION
        };
        // Records whether any column was rewritten so that a single change notice goes out at the
        // end instead of one per column.
        boolean changed = false;
        for (int i = 0; i < getColumnCount(); i++) {
            // Runs first so that a column whose non-null values share one runtime class gets that
            // class, and the checks below skip a column already of their own target type. Example:
            // a column holding only Double objects becomes Double.class, isDoubleColumn returns
            // false, every later check rejects the non-string values, and the column is left as
            // is.
            detectColumnClass(i);
            
            if (isDoubleColumn(numberFormats, i)) {
                // Integer is preferred when every numeric string passes Integer.parseInt; a value
                // such as "2.5" or "3000000000" sends the column to Double instead.
                if (isIntegerColumn(i)) {
                    parseIntegerColumn(i);
                } else {
                    parseDoubleColumn(numberFormats, i);
                }
                changed = true;
            } else {
                // Only reached for columns that are not numeric; null means no candidate format
                // fits every value.
                final DateFormat dateFormat = findDateFormat(dateFormats, i);
                if (dateFormat != null) {
                    parseDateColumn(dateFormat, i);
                    changed = true;
                } else if (isUrlColumn(i)) {
                    parseUrlColumn(i);
                    changed = true;
                } else if (isGeometryColumn(i, wktPrefixes)) {
                    parseGeometryColumn(i, wktPrefixes);
                    changed = true;
                } else if (isBinaryColumn(i)) {
                    parseBinaryColumn(i);
                    changed = true;
                } else if (isColorColumn(i)) {
                    parseColorColumn(i);
                    changed = true;
                }
            }
        }

        // fireTableDataChanged is called only if at least one parse method ran.
        if (changed) {
            fireTableDataChanged();
        }
    }

    /**
     * Marks the column as Color and replaces each non-blank string with the parsed Color; strings
     * that fail, blank strings and values of other types become null, and existing Color values
     * are kept.
     */
    private void parseColorColumn(int column) {
        columnClasses[column] = Color.class;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        boolean hit = false;
                        // Only a seven-character string starting with '#' or any nine-character
                        // string is offered to ColorHelper.parseHTMLColor; every other length
                        // counts as a miss without parsing.
                        if ((stringValue.startsWith("#") && stringValue.length() == 7) || stringValue.length() == 9) {
                            try {
                                final Color color = ColorHelper.parseHTMLColor(stringValue);
                                values[column][i] = color;
                                hit = true;
                            } catch (NumberFormatException e) {}
                        }

                        // A NumberFormatException leaves hit false, so the cell is cleared rather
                        // than left holding a string inside a Color column.
                        if (!hit) {
                            values[column][i] = null;
                        }
                    } else {
                        values[column][i] = null;
                    }
                } else if (value instanceof Color) {
                    // all set
                } else {
                    values[column][i] = null;
                }
            }
        }
    }

    /**
     * True only when at least one non-blank string is present and every non-null value is either a
     * Color or a string that passes the same length test and parses as a color; blank strings are
     * skipped and any other type rejects. A column already of class Color returns false, and an
     * unexpected exception is printed and treated as no match.
     */
    private boolean isColorColumn(int column) {
        try {
            if (getColumnClass(column) == Color.class) return false;
            // Stays true until a non-blank string is seen, so a column of nulls, blanks and
            // ready-made Color objects alone is not reported as convertible.
            boolean wrong = true;
            for (int i = 0; i < getRowCount(); i++) {
                Object value = getValueAt(i, column);
                if (value != null) {
                    if (value instanceof String) {
                        String stringValue = ((String)value).trim();
                        if (!stringValue.equals("")) {
                            wrong = false;
                            boolean hit = false;
                            if ((stringValue.startsWith("#") && stringValue.length() == 7) || stringValue.length() == 9) {
                                try {
                                    ColorHelper.parseHTMLColor(stringValue);
                                    hit = true;
                                } catch (NumberFormatException e) {}
                            }

                            if (!hit) {
                                return false;
                            }
                        }
                    } else if (value instanceof Color) {
                        // all set, good
                    } else {
                        return false;
                    }
                }
            }

            return !wrong;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Marks the column as byte[] and replaces each non-blank string with the bytes from
     * TypeHelper.parseBase64CompressedBinary; a DataFormatException, a blank string or a value of
     * another type leaves null, while byte[] values stay.
     */
    private void parseBinaryColumn(int column) {
        columnClasses[column] = byte[].class;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        boolean hit = false;
                        try {
                            values[column][i] = TypeHelper.parseBase64CompressedBinary(stringValue);
                            hit = true;
                        } catch (DataFormatException e) {}

                        if (!hit) {
                            values[column][i] = null;
                        }
                    } else {
                        values[column][i] = null;
                    }
                } else if (value instanceof byte[]) {
                    // all set
                } else {
                    values[column][i] = null;
                }
            }
        }
    }

    /**
     * Accepts the column only if some non-blank string exists, every non-blank string passes
     * TypeHelper.parseBase64CompressedBinary without DataFormatException and every other non-null
     * value is a byte[]. Any other exception from the parser reaches the outer catch, is printed
     * and rejects the column.
     */
    private boolean isBinaryColumn(int column) {
        try {
            // A column already typed byte[] needs no conversion and is reported as not
            // convertible.
            if (getColumnClass(column) == byte[].class) return false;
            boolean wrong = true;
            for (int i = 0; i < getRowCount(); i++) {
                Object value = getValueAt(i, column);
                if (value != null) {
                    if (value instanceof String) {
                        String stringValue = ((String)value).trim();
                        if (!stringValue.equals("")) {
                            wrong = false;

                            boolean hit = false;
                            try {
                                TypeHelper.parseBase64CompressedBinary(stringValue);
                                hit = true;
                            } catch (DataFormatException e) {}

                            if (!hit) {
                                return false;
                            }
                        }
                    } else if (value instanceof byte[]) {
                        // all set, good
                    } else {
                        return false;
                    }
                }
            }

            return !wrong;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Marks the column as Geometry and stores WKTReader.read of each non-blank string, using a new
     * reader per cell. Any exception from the reader leaves the cell null; blank strings and
     * values of other types also become null, and Geometry values are kept.
     */
    private void parseGeometryColumn(int column, String[] wktPrefixes) {
        columnClasses[column] = Geometry.class;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        boolean hit = false;
                        boolean prefixed = false;
                        // Every prefix is tested; once one matches, later prefixes cannot reset
                        // prefixed.
                        for (String prefix : wktPrefixes) {
                            if (stringValue.startsWith(prefix)) {
                                prefixed = true;
                            }
                        }
                        if (!prefixed) {
                            values[column][i] = null;
                        }

                        try {
                            WKTReader wktReader = new WKTReader();
                            values[column][i] = wktReader.read(stringValue);
                            hit = true;
                        } catch (Exception e) {}

                        if (!hit) {
                            values[column][i] = null;
                        }
                    } else {
                        values[column][i] = null;
                    }
                } else if (value instanceof Geometry) {
                    // all set
                } else {
                    values[column][i] = null;
                }
            }
        }
    }

    /**
     * Requires at least one non-blank string, every non-blank string to start with one of
     * wktPrefixes and to parse with WKTReader, and every other non-null value to be a Geometry. A
     * column class of Geometry or any subclass counts as already converted.
     */
    private boolean isGeometryColumn(int column, String[] wktPrefixes) {
        try {
            if (Geometry.class.isAssignableFrom(getColumnClass(column))) return false;
            boolean wrong = true;
            for (int i = 0; i < getRowCount(); i++) {
                Object value = getValueAt(i, column);
                if (value != null) {
                    if (value instanceof String) {
                        String stringValue = ((String)value).trim();
                        if (!stringValue.equals("")) {
                            wrong = false;

                            boolean hit = false;
                            boolean prefixed = false;
                            for (String prefix : wktPrefixes) {
                                if (stringValue.startsWith(prefix)) {
                                    prefixed = true;
                                }
                            }
                            // The prefix test turns away plain text before any WKT parsing is
                            // tried.
                            if (!prefixed) {
                                return false;
                            }

                            try {
                                WKTReader wktReader = new WKTReader();
                                wktReader.read(stringValue);
                                hit = true;
                            } catch (ParseException e) {
                            }

                            if (!hit) {
                                return false;
                            }
                        }
                    } else if (value instanceof Geometry) {
                        // all set, good
                    } else {
                        return false;
                    }
                }
            }

            return !wrong;
        } catch (NoClassDefFoundError e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Marks the column as URL and replaces each non-blank string with a URL built from its trimmed
     * text; a MalformedURLException, a blank string or another type leaves null, and URL values
     * stay.
     */
    private void parseUrlColumn(int column) {
        columnClasses[column] = URL.class;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        boolean hit = false;
                        try {
                            values[column][i] = new URL(stringValue);
                            hit = true;
                        } catch (MalformedURLException e) {}

                        if (!hit) {
                            values[column][i] = null;
                        }
                    } else {
                        values[column][i] = null;
                    }
                } else if (value instanceof URL) {
                    // all set
                } else {
                    values[column][i] = null;
                }
            }
        }
    }

    /**
     * Requires some non-blank string, every non-blank string to build a java.net.URL without
     * MalformedURLException, and every other non-null value to be a URL. Example: a string such as
     * "hello" has no protocol, so it rejects the whole column.
     */
    private boolean isUrlColumn(int column) {
        if (getColumnClass(column) == URL.class) return false;
        boolean wrong = true;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        wrong = false;

                        boolean hit = false;
                        try {
                            new URL(stringValue);
                            hit = true;
                        } catch (MalformedURLException e) {}

                        if (!hit) {
                            return false;
                        }
                    }
                } else if (value instanceof URL) {
                    // all set, good
                } else {
                    return false;
                }
            }
        }

        return !wrong;
    }

    /**
     * Marks the column as Date and parses each non-blank string with the format from
     * findDateFormat through parseFormatted, so the whole string must be consumed; failures,
     * blanks and other types become null, and Date values stay.
     */
    private void parseDateColumn(DateFormat dateFormat, int column) {
        columnClasses[column] = Date.class;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        boolean hit = false;
                        try {
                            values[column][i] = parseFormatted(dateFormat, stringValue);
                            hit = true;
                        } catch (java.text.ParseException e) {
                        }

                        if (!hit) {
                            values[column][i] = null;
                        }
                    } else {
                        values[column][i] = null;
                    }
                } else if (value instanceof Date) {
                    // all set
                } else {
                    values[column][i] = null;
                }
            }
        }
    }

    /**
     * Returns the first format in array order for which matchesDateFormat holds, or null when none
     * does or when the column is already Date.
     */
    private DateFormat findDateFormat(DateFormat[] dateFormats, int column) {
        if (getColumnClass(column) != Date.class) {
            for (DateFormat format : dateFormats) {

                if (matchesDateFormat(column, format)) return format;

            }
        }

        return null;
    }

    /**
     * True only if at least one non-blank string exists and every non-blank string parses in full
     * with format; Date values are allowed, other types reject. Example: "03/15/2021" is consumed
     * to its end by MM/dd/yyyy, while "03/15/2021 10:00" stops at index 10 of 16 and fails.
     */
    private boolean matchesDateFormat(int column, DateFormat format) {
        boolean wrong = true;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        wrong = false;

                        boolean hit = false;
                        try {
                            parseFormatted(format, stringValue);
                            hit = true;
                        } catch (java.text.ParseException e) {
                        }

                        if (!hit) {
                            return false;
                        }
                    }
                } else if (value instanceof Date) {
                    // all set, good
                } else {
                    return false;
                }
            }
        }

        return !wrong;
    }

    /**
     * Marks the column as Integer and replaces each non-blank string with Integer.valueOf of its
     * trimmed text; a string that does not parse, a blank string or a non-Integer value becomes
     * null, and Integer values stay.
     */
    private void parseIntegerColumn(int column) {
        columnClasses[column] = Integer.class;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        try {
                            values[column][i] = Integer.valueOf(stringValue);
                        } catch (NumberFormatException e) {
                            values[column][i] = null;
                        }
                    } else {
                        values[column][i] = null;
                    }
                } else if (value instanceof Integer) {
                    // all set
                } else {
                    values[column][i] = null;
                }
            }
        }
    }

    /**
     * Unlike the other checks, a column already of class Integer returns true, so
     * parseIntegerColumn still runs over it. Otherwise some non-blank string must exist, every
     * non-blank string must pass Integer.parseInt and every other non-null value must be an
     * Integer: "12" and "-7" pass, "1.0" or "1,000" reject.
     */
    private boolean isIntegerColumn(int column) {
        if (getColumnClass(column) == Integer.class) return true;
        boolean wrong = true;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        wrong = false;

                        try {
                            Integer.parseInt(stringValue);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                    }
                } else if (value instanceof Integer) {
                    // all set, good
                } else {
                    return false;
                }
            }
        }

        return !wrong;
    }

    /**
     * Marks the column as Double: each non-blank string is tried with Double.valueOf, then with
     * every format in numberFormats. Other Number types are widened with doubleValue, Double
     * values stay, and anything unparseable, blank or non-numeric becomes null.
     */
    private void parseDoubleColumn(NumberFormat[] numberFormats, int column) {
        columnClasses[column] = Double.class;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        try {
                            // Example: "1e3" parses directly to 1000.0, while "$1,200.50" fails
                            // here and is picked up by the currency format below as 1200.5.
                            values[column][i] = Double.valueOf(stringValue);
                        } catch (NumberFormatException e) {
                            boolean hit = false;
                            // Every format is tried, and a later success overwrites an earlier
                            // one; a failing format throws before its assignment, so an earlier
                            // result survives.
                            for (NumberFormat format : numberFormats) {
                                try {
                                    values[column][i] = ((Number) parseFormatted(format, stringValue)).doubleValue();
                                    hit = true;
                                } catch (java.text.ParseException e1) {
                                }
                            }
                            if (!hit) {
                                values[column][i] = null;
                            }
                        }
                    } else {
                        values[column][i] = null;
                    }
                } else if (value instanceof Double) {
                    // all set
                } else if (value instanceof Number) {
                    values[column][i] = ((Number) value).doubleValue();
                } else {
                    values[column][i] = null;
                }
            }
        }
    }

    /**
     * True when every non-blank string parses with Double.valueOf or in full with one of
     * numberFormats and every other non-null value is a Number, provided at least one non-blank
     * string or non-Double Number was seen. A column already of class Double returns false.
     */
    private boolean isDoubleColumn(NumberFormat[] numberFormats, int column) {
        if (getColumnClass(column) == Double.class) return false;
        boolean wrong = true;
        for (int i = 0; i < getRowCount(); i++) {
            Object value = getValueAt(i, column);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String)value).trim();
                    if (!stringValue.equals("")) {
                        wrong = false;

                        try {
                            Double.valueOf(stringValue);
                        } catch (NumberFormatException e) {
                            boolean hit = false;
                            for (NumberFormat format : numberFormats) {
                                try {
                                    parseFormatted(format, stringValue);
                                    hit = true;
                                } catch (java.text.ParseException e1) {
                                }

                            }

                            if (!hit) {
                                return false;
                            }
                        }
                    }
                } else if (value instanceof Double) {
                    // all set
                } else if (value instanceof Number) {
                    // Non-Double numbers count as evidence, so an Integer column reaches
                    // isIntegerColumn, and a column of Long objects fails that test and is widened
                    // to Double; Double values alone do not count.
                    wrong = false;
                } else {
                    return false;
                }

            }
        }

        return !wrong;
    }

    /**
     * Sets the column class to the exact runtime class shared by all non-null cells; mixed
     * classes, even Integer with Long, or an all-null column leave the existing class unchanged.
     */
    private void detectColumnClass(int column) {
        boolean wrong = true;
        Class columnClass = null;
        for (int i = 0; i < getRowCount(); i++) {
            final Object value = getValueAt(i, column);
            if (value != null) {
                if (columnClass == null) {
                    wrong = false;
                    columnClass = value.getClass();
                } else if (columnClass == value.getClass()) {
                    // all good
                } else {
                    // A second class ends the scan, and clearing columnClass blocks the assignment
                    // below.
                    columnClass = null;
                    break;
                }
            }
        }

        // wrong is still true only when no non-null cell was seen.
        if (!wrong && columnClass != null) {
            columnClasses[column] = columnClass;
        }
    }

    /**
     * Fixed at construction or by readExternal; no method here adds or removes rows.
     */
    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Column index comes first because values is column-major; an index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return values[columnIndex][rowIndex];
    }

    /**
     * Unlike the single-argument constructor, this one also removes unnamed columns that hold no
     * content.
     */
    public SimpleTableModel(TableModel inputTableModel, boolean detectColumnTypes) {
        this(inputTableModel, detectColumnTypes, true);
    }

    /**
     * Lets a caller decide, per source column and cell, the name, class and value copied into the
     * new model, so values can be transformed during the copy.
     */
    public interface ColumnsConverter {

        Class getColumnClass(TableModel model, int j);

        String getColumnName(TableModel model, int i);

        Object getValueAt(TableModel model, int rowIndex, int columnIndex);
    }

    /**
     * Copies through converter without deduplication, column removal or type detection; the
     * converter is called once per column for name and class and once per cell for the value, with
     * row index before column index.
     */
    public SimpleTableModel(TableModel inputTableModel, ColumnsConverter converter) {
        columnNames = new String[inputTableModel.getColumnCount()];
        columnClasses = new Class[inputTableModel.getColumnCount()];
        values = new Object[inputTableModel.getColumnCount()][inputTableModel.getRowCount()];
        for (int i = 0; i < inputTableModel.getColumnCount(); i++) {
            columnNames[i] = converter.getColumnName(inputTableModel, i);
            columnClasses[i] = converter.getColumnClass(inputTableModel, i);
            for (int j = 0; j < inputTableModel.getRowCount(); j++) {
                values[i][j] = converter.getValueAt(inputTableModel, j, i);
            }
        }
        rowCount = inputTableModel.getRowCount();
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Stores aValue without checking it against the column class; writeExternal casts by
        // column class, so for example a String in a Double column makes serialization throw
        // ClassCastException.
        values[columnIndex][rowIndex] = aValue;
        // Only this one row is reported as updated.
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * Writes a format marker, row count, column count, every name, every class, one presence flag
     * per cell in row-major order, then for each column only its non-null values, encoded by
     * column class. Example: 2 rows and 3 columns give 6 flags, and a Double column with one null
     * cell then contributes a single writeDouble.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal accepts any positive marker and reads this same layout.
        final int VERSION = 10000;
        out.writeInt(VERSION);
        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());
        for (int i = 0; i < getColumnCount(); i++) {
            // writeUTF cannot take null, so a missing name is stored as an empty string and comes
            // back as "" rather than null.
            out.writeUTF(columnNames[i] == null ? "" : columnNames[i]);
        }
        for (int i = 0; i < getColumnCount(); i++) {
            out.writeObject(columnClasses[i]);
        }

        // Flags go out row by row while values go out column by column; readExternal transposes
        // the flags to match.
        for (int j = 0; j < getRowCount(); j++) {
            for (int i = 0; i < getColumnCount(); i++) {
                out.writeBoolean(hasValue(j, i));
            }
        }

        // These class tests must keep the same order as in readExternal, because each branch picks
        // a different encoding and the stream carries no other marker to tell them apart.
        for (int i = 0; i < getColumnCount(); i++) {
            final Class columnClass = getColumnClass(i);
            if (columnClass == Double.class) {
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        // Unboxing cast: every non-null cell of a Double column must be a Double
                        // object; the same holds for the other primitive branches.
                        out.writeDouble((Double) values[i][j]);
                    }
                }
            } else if (columnClass == Float.class) {
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        out.writeFloat((Float) values[i][j]);
                    }
                }
            } else if (columnClass == Long.class) {
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        out.writeLong((Long) values[i][j]);
                    }
                }
            } else if (columnClass == Integer.class) {
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        out.writeInt((Integer) values[i][j]);
                    }
                }
            } else if (columnClass == Short.class) {
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        out.writeShort((Short) values[i][j]);
                    }
                }
            } else if (columnClass == Byte.class) {
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        out.writeByte((Byte) values[i][j]);
                    }
                }
            } else if (columnClass == Boolean.class) {
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        out.writeBoolean((Boolean) values[i][j]);
                    }
                }
            } else if (columnClass == BufferedImage.class) {
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        // ImageIO's disk cache is switched off for the in-memory PNG encoding and
                        // then set back to its earlier state.
                        final boolean useCache = ImageIO.getUseCache();
                        ImageIO.setUseCache(false);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        ImageIO.write((BufferedImage) values[i][j], "png", stream);
                        out.writeObject(stream.toByteArray());
                        ImageIO.setUseCache(useCache);
                    }
                }
            } else if (Geometry.class.isAssignableFrom(columnClass)) {
                // Geometries are stored as WKB byte arrays, with one writer reused for the whole
                // column.
                final WKBWriter wkbWriter = new WKBWriter();
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        out.writeObject(wkbWriter.write((Geometry)values[i][j]));
                    }
                }
            } else {
                // Every other class, including strings, dates, URLs, colors and byte arrays, goes
                // through Java serialization, so those values must be serializable.
                for (int j = 0; j < getRowCount(); j++) {
                    if (hasValue(j, i)) {
                        out.writeObject(values[i][j]);
                    }
                }
            }
        }
    }

    /**
     * Reads the layout from writeExternal into local variables and assigns the fields only at the
     * end, so an exception partway leaves the model as it was. A marker of zero or less means
     * nothing further is read and nothing changes.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int VERSION = in.readInt();
        if (VERSION > 0) {
            int rowCount = in.readInt();
            int columnCount = in.readInt();
            // Negative sizes are rejected before they are used to size arrays.
            if (rowCount < 0 || columnCount < 0) {
                throw new InvalidObjectException("Invalid table dimensions: " + rowCount + " x " + columnCount);
            }

            final List<String> columnNameList = new ArrayList<String>();
            for (int i = 0; i < columnCount; i++) {
                columnNameList.add(in.readUTF());
            }
            final List<Class> columnClassList = new ArrayList<Class>();
            for (int i = 0; i < columnCount; i++) {
                columnClassList.add((Class) in.readObject());
            }
            // Each list holds exactly columnCount items, so the presized arrays come back with
            // exactly that length.
            String[] columnNames = columnNameList.toArray(new String[columnCount]);
            Class[] columnClasses = columnClassList.toArray(new Class[columnCount]);

            final List<boolean[]> rowInformation = new ArrayList<boolean[]>();
            // No flags exist when there are no columns, matching the writer, whose inner loop
            // writes nothing for zero columns.
            for (int j = 0; columnCount > 0 && j < rowCount; j++) {
                final boolean[] rowValues = new boolean[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    rowValues[i] = in.readBoolean();
                }
                rowInformation.add(rowValues);
            }

            Object[][] values = new Object[columnCount][rowCount];
            boolean[][] valueInformation = new boolean[columnCount][rowCount];
            // Transposes the row-major flags into valueInformation[column][row] so the value loops
            // can walk one column at a time like the writer.
            for (int j = 0; j < rowInformation.size(); j++) {
                final boolean[] rowValues = rowInformation.get(j);
                for (int i = 0; i < columnCount; i++) {
                    valueInformation[i][j] = rowValues[i];
                }
            }


            // Cells whose flag is false keep the array default of null.
            for (int i = 0; i < columnCount; i++) {
                final Class columnClass = columnClasses[i];
                final Object[] column = values[i];
                final boolean[] columnInformation = valueInformation[i];

                if (columnClass == Double.class) {
                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            column[j] = in.readDouble();
                        }
                    }
                } else if (columnClass == Float.class) {
                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            column[j] = in.readFloat();
                        }
                    }
                } else if (columnClass == Long.class) {
                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            column[j] = in.readLong();
                        }
                    }
                } else if (columnClass == Integer.class) {
                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            column[j] = in.readInt();
                        }
                    }
                } else if (columnClass == Short.class) {
                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            column[j] = in.readShort();
                        }
                    }
                } else if (columnClass == Byte.class) {
                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            column[j] = in.readByte();
                        }
                    }
                } else if (columnClass == Boolean.class) {
                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            column[j] = in.readBoolean();
                        }
                    }
                } else if (columnClass == BufferedImage.class) {
                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            // Mirrors the writer: the cache is off while decoding the PNG bytes,
                            // then set back.
                            final boolean useCache = ImageIO.getUseCache();
                            ImageIO.setUseCache(false);
                            final byte[] imageBytes = (byte[]) in.readObject();
                            final BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(imageBytes));
                            ImageIO.setUseCache(useCache);
                            column[j] = bufferedImage;
                        }
                    }
                } else if (Geometry.class.isAssignableFrom(columnClass)) {
                    // A WKB parse failure is printed and leaves that cell null, and reading
                    // continues with the next value.
                    final WKBReader wkbReader = new WKBReader();

                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            final byte[] wkbBytes = (byte[])in.readObject();
                            try {
                                column[j] = wkbReader.read(wkbBytes);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < rowCount; j++) {
                        if (columnInformation[j]) {
                            column[j] = in.readObject();
                        }
                    }
                }
            }

            // The this. prefix is needed because locals with the same names shadow the fields; no
            // change notice is fired here.
            this.rowCount = rowCount;
            this.columnNames = columnNames;
            this.columnClasses = columnClasses;
            this.values = values;
        }
    }

    /**
     * Takes row then column, the reverse of the values index order; a cell counts as present only
     * when non-null.
     */
    private boolean hasValue(int j, int i) {
        return values[i][j] != null;
    }

    /**
     * Parses with a ParsePosition and throws java.text.ParseException unless the format returned a
     * value and consumed the whole string, so trailing text is never ignored. Example: with the US
     * currency format "$12.50" ends at index 6 of 6 and passes, while "$12.50 each" stops at 6 of
     * 11 and fails.
     */
    private static Object parseFormatted(Format format, String stringValue) throws java.text.ParseException {
        final ParsePosition parsePosition = new ParsePosition(0);
        final Object result = format.parseObject(stringValue, parsePosition);
        // The stop index is reported as the error offset, which is 0 when nothing could be parsed.
        if (stringValue.length() != parsePosition.getIndex() || result == null) {
            throw new java.text.ParseException(stringValue, parsePosition.getIndex());
        }
        return result;
    }
}
