/*
 * Reads delimited text line by line and turns each field into a typed value. The constructor skips
 * to the first wanted line, reads the header lines and an optional type line, and takes the column
 * count from them. It then looks up each column's builder, class and String constructor through
 * the TypemapModel. Callers alternate nextRow, which tokenizes the next line or hands over a line
 * the constructor already read, and nextColumn, which parses the next token by its column class.
 * hasMoreRow and hasMoreColumn bound both loops.
 */
package com.daltevex.data.reader;

import com.daltevex.data.header.MultilineHeaderModel;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.tokenizer.CharTokenizerModel;
import com.daltevex.util.tokenizer.TokenizerModel;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Constructor;

/**
 *  Imports row-based character-delimeted data.
 *
 */
public class GenericDataReader implements DataReader {
    private Object[] columnNames;
    private Class[] columnClasses;
    private Constructor[] columnConstructors;
    private TypemapModel.Builder[] columnBuilders;
    private int columnCount;

    /**
     * Both are -1 until the first nextRow or nextColumn call, and each of those calls moves its
     * counter up by one, so the first row and the first column are index 0.
     */
    private int row, column;

    private final LineNumberReader reader;
    private TokenizerModel currentRow;
    /**
     * This holds a data line that the constructor had to read to count columns when there is
     * neither a header nor a type row; nextRow must return it before reading further.
     */
    private TokenizerModel pendingRow;
    private final char delimiter;

    private String token;
    /**
     * hasMoreRow turns false once the reader's line number passes this value.
     */
    private final int lastLine;

    public GenericDataReader(Reader reader, char delimiter) {
        // The defaults expect a header row and a type row, use "String" as the fallback type, read
        // the whole input and take one header line.
        this(reader, delimiter, true, true, "String", 0, Integer.MAX_VALUE);
    }

    public GenericDataReader(Reader reader, char delimiter, boolean hasHeader, boolean hasTypes) {
        this(reader, delimiter, hasHeader, hasTypes, "String", 0, Integer.MAX_VALUE);
    }

    public GenericDataReader(Reader reader, char delimiter, boolean hasHeader, boolean hasTypes,
                             String defaultType) {
        this(reader, delimiter, hasHeader, hasTypes, defaultType, 0, Integer.MAX_VALUE);
    }

    public GenericDataReader(Reader reader, char delimiter, boolean hasHeader, boolean hasTypes,
                             String defaultType, int firstLine, int lastLine) {
        this(reader, delimiter, hasHeader, hasTypes, defaultType, firstLine, lastLine, 1, new DefaultTypemapModel());
    }

    public GenericDataReader(Reader reader, char delimiter, boolean hasHeader, boolean hasTypes,
                             String defaultType, int firstLine, int lastLine, int headerRows, TypemapModel model) {
        this.delimiter = delimiter;
        this.lastLine = lastLine;

        this.reader = new LineNumberReader(reader);

        try {

            // LineNumberReader starts at 0 and counts each line read, so with firstLine 2 two
            // lines are discarded; the loop stops early at end of input.
            while (getLineNumber() < firstLine) {
                if (this.reader.readLine() == null) {
                    break;
                }
            }

            TokenizerModel[] headerRow = new TokenizerModel[headerRows];
            TokenizerModel typeRow = null;
            if (hasHeader) {
                for (int i=0; i<headerRows; i++) {
                    headerRow[i] = new CharTokenizerModel(this.reader.readLine(), delimiter);
                }
            }
            if (hasTypes) {
                typeRow = new CharTokenizerModel(this.reader.readLine(), delimiter);
            }
            pendingRow = null;

            // The column count is the smallest token count across the type row and all header
            // rows, so every column gets both a name and a type. For example, header rows of 5 and
            // 4 tokens with a type row of 6 give 4 columns.
            if (hasHeader && hasTypes) {
                columnCount = typeRow.countTokens();
                for (int i=0; i<headerRows; i++) {
                    columnCount = Math.min(headerRow[i].countTokens(), columnCount);
                }
            } else if (hasHeader) {
                // Starting at Integer.MAX_VALUE lets the minimum settle on the shortest header
                // row.
                columnCount = Integer.MAX_VALUE;
                for (int i=0; i<headerRows; i++) {
                    columnCount = Math.min(headerRow[i].countTokens(), columnCount);
                }
            } else if (hasTypes) {
                columnCount = typeRow.countTokens();
            } else {
                // With neither header nor type row, the first data line is read here only to count
                // its tokens, then kept in pendingRow for nextRow.
                pendingRow = new CharTokenizerModel(this.reader.readLine(), delimiter);
                columnCount = pendingRow.countTokens();
            }

            columnNames = new Object[getColumnCount()];
            columnClasses = new Class[getColumnCount()];
            columnConstructors = new Constructor[getColumnCount()];
            columnBuilders = new TypemapModel.Builder[getColumnCount()];
            // Header and type tokenizers are consumed one token per column in order, so index i
            // lines up with the i-th token of each line.
            for (int i = 0; i < getColumnCount(); i++) {
                if (hasHeader) {
                    if (headerRows == 1) {
                        String value = headerRow[0].nextToken();
                        // A name wrapped in double quotes loses them, so "\"Name\"" becomes Name.
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        columnNames[i] = value;
                    } else {
                        String[] columnNameParts = new String[headerRows];
                        for (int j=0; j<headerRows; j++) {
                            String value = headerRow[j].nextToken();
                            if (value.startsWith("\"") && value.endsWith("\"")) {
                                value = value.substring(1, value.length() - 1);
                            }
                            columnNameParts[j] = value;
                        }
                        // With several header lines, the name of column i combines the i-th token
                        // of each line.
                        columnNames[i] = new MultilineHeaderModel(columnNameParts);
                    }
                } else {
                    // Without a header, names are generated as "Column 0", "Column 1" and so on.
                    columnNames[i] = "Column " + i;
                }

                String type;
                if (hasTypes) {
                    type = typeRow.nextToken();
                } else {
                    type = defaultType;
                }
                try {
                    // If the type name is unknown, the error is logged and the builder for
                    // defaultType from findBuilder is used instead.
                    columnBuilders[i] = model.getBuilder(type);
                    columnClasses[i] = columnBuilders[i].getType();
                } catch (Exception e) {
                    Logging.getInstance().process(e);
                    columnBuilders[i] = model.findBuilder(defaultType);
                    columnClasses[i] = columnBuilders[i].getType();
                }
                try {
                    // The constructor found here appears only in nextColumn's error messages; a
                    // class without a String constructor is logged and its slot stays null.
                    Class[] arguments = { String.class };
                    columnConstructors[i] = columnClasses[i].getConstructor(arguments);
                } catch (NoSuchMethodException e) {
                    Logging.getInstance().process(e);
                }
            }
        } catch (IOException exception) {
            // A read failure during setup leaves the reader with zero columns.
            Logging.getInstance().process(exception);
            columnCount = 0;
            columnNames = new String[0];
            columnClasses = new Class[0];
        }

        row = -1;
        column = -1;
    }

    public Object getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public Class getClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return -1;
    }

    /**
     * nextRow first hands over pendingRow; otherwise it reads a line, and at end of input it sets
     * currentRow to null, which ends hasMoreRow. row advances even when reading fails.
     */
    public void nextRow() {
        try {
            if (pendingRow == null) {
                String line = reader.readLine();
                if (line != null) {
                    currentRow = new CharTokenizerModel(line, delimiter);
                } else {
                    currentRow = null;
                }
            } else {
                currentRow = pendingRow;
                pendingRow = null;
            }
            row++;
            column = -1;
        } catch (IOException exception) {
            Logging.getInstance().process(exception);
            currentRow = null;
            row++;
        }
    }

    public Object nextColumn() {
        column++;

        // nextColumn needs a non-null currentRow, so it must follow a nextRow that found a line.
        token = currentRow.nextToken();
        Object value = null;
        // Any token in this list is treated as a missing value and returned as null without
        // parsing.
        if (token != null && !token.equals("") && !token.equals("n.a.") && !token.equals("N/A") && !token.equals("x") && !token.equals("NaN") && !token.equals("---") && !token.equals("Infinity") && !token.equals("-Infinity") && !token.equals("NULL") && !token.equals("#VALUE!")) {
            // remove quotation marks, if needed
            if (token.startsWith("\"") && token.endsWith("\"")) {
                token = token.substring(1, token.length() - 1);
            }

            try {
                // String and the boxed number classes are parsed directly; any other class goes
                // through the column's builder. For example, "12" in an Integer column gives 12,
                // while "abc" there is logged and gives null.
                if (columnClasses[column] == String.class) {
                    value = token;
                } else if (columnClasses[column] == Byte.class) {
                    value = Byte.parseByte(token);
                } else if (columnClasses[column] == Double.class) {
                    value = Double.parseDouble(token);
                } else if (columnClasses[column] == Float.class) {
                    value = Float.parseFloat(token);
                } else if (columnClasses[column] == Integer.class) {
                    value = Integer.parseInt(token);
                } else if (columnClasses[column] == Long.class) {
                    value = Long.parseLong(token);
                } else if (columnClasses[column] == Short.class) {
                    value = Short.parseShort(token);
                } else {
                    value = columnBuilders[column].create(token);
                }
                // If a builder returns null, that is logged, and null is still returned.
                if (value == null) {
                    Logging.getInstance().process(new NoSuchFieldException("Instantiation failed for " + token + " as " + columnConstructors[column] + " at line " + reader.getLineNumber()));
                }
            } catch (Exception e) {
                Logging.getInstance().process(new Exception("Instantiation failed for column " + getColumnName(column) + " of " + token + " as " + columnConstructors[column] + " at line " + reader.getLineNumber(), e));
            }
        } else {
            value = null;
        }
        return value;
    }

    public boolean hasMoreRow() {
        // This is true before the first nextRow (row is -1) or while the last read produced a
        // line, as long as the line number has not passed lastLine.
        return (row < 0 || currentRow != null) && getLineNumber() <= lastLine;
    }

    public boolean hasMoreColumn() {
        try {
            // A StringIndexOutOfBoundsException from the tokenizer is logged and treated as the
            // end of the row.
            return currentRow != null && currentRow.hasMoreTokens();
        } catch (StringIndexOutOfBoundsException exception) {
            Logging.getInstance().process(new Exception("Row:" + row + ", column:" + column, exception));
            return false;
        }
    }

    public void close() {
        try {
            reader.close();
        } catch (java.io.IOException exception) {
            Logging.getInstance().process(exception);
        }
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getLineNumber() {
        return reader.getLineNumber();
    }

    /**
     * The array must have at least getColumnCount entries. Builders are not changed, so any class
     * other than String and the boxed numbers is still parsed by the builder chosen in the
     * constructor.
     */
    public void setClasses(Class[] classes) {
        this.columnClasses = classes;

        for (int i = 0; i < getColumnCount(); i++) {
            try {
                Class[] arguments = { String.class };
                columnConstructors[i] = columnClasses[i].getConstructor(arguments);
            } catch (NoSuchMethodException e) {
                Logging.getInstance().process(e);
            }
        }
    }

    /**
     * This answers true whether or not the constructor read a type row.
     */
    @Override
    public boolean isHasClassHeader() {
        return true;
    }
}
