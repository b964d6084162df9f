/*
 * Reads delimited text through Tokenizers from a TokenizerFactory, each of which consumes one row
 * from the shared LineNumberReader. The constructor skips to firstLine and reads the header rows.
 * It then either reads a declared type row or checks the next row to see whether it holds only
 * type names; a row that isn't types is kept in pendingTokenizer as data. Next it sizes the
 * columns and picks a builder for each, preferring builders passed in over type names. Callers
 * loop nextRow and nextColumn, which converts each token through its builder; only the first
 * conversion error goes to Logging, which decides whether it is rethrown.
 */
package com.daltevex.data.reader;

import com.daltevex.data.header.MultilineHeaderModel;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.InvalidValueException;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.util.logging.Logging;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 *  Imports row-based character-delimited data.
 *
 */
public class PerfectDataReader implements DataReader {
    private Object[] columnNames;
    private Class[] columnClasses;
    private TypemapModel.Builder[] builders;

    /**
     * This marks that no non-null value was found in the first header row, so the count derived
     * from it becomes 0.
     */
    private final int invalidIndex = -1;

    private int columnCount;

    private int row, column;

    private final LineNumberReader reader;
    /**
     * currentTokenizer and tokenIterator hold the row being read. pendingTokenizer holds a row
     * read while checking for a type row, and nextTokenizer holds a second row read ahead when
     * there is no header and no type row. nextRow uses them in that order before reading from the
     * factory.
     */
    private Tokenizer currentTokenizer;
    private Iterator<String> tokenIterator;
    private Tokenizer nextTokenizer;
    private Tokenizer pendingTokenizer;
    private final TokenizerFactory tokenizerFactory;

    private String token;
    private final int startLine;
    private final int endLine;
    private final String commentLinePrefix;
    private boolean hasClassHeader;

    private FileLoader fileLoader;

    // don't show more than one error per file
    private boolean errorReported = false;


    /**
     * Tokens in this set are returned as null without calling a builder.
     */
    private HashSet<String> emptyValues = new HashSet<String>(Arrays.asList("", "n.a.", "N/A", "x", "NaN", "---", "Infinity", "-Infinity", "NULL", "#VALUE!", "#N/A"));

    public PerfectDataReader(Reader reader, TokenizerFactory tokenizerFactory) {
        this(reader, tokenizerFactory, true, true, "String", 0, Integer.MAX_VALUE);
    }

    public PerfectDataReader(Reader reader, TokenizerFactory tokenizerFactory, boolean hasHeader, boolean hasClassHeader) {
        this(reader, tokenizerFactory, hasHeader, hasClassHeader, "String", 0, Integer.MAX_VALUE);
    }

    public PerfectDataReader(Reader reader, TokenizerFactory tokenizerFactory, boolean hasHeader, boolean hasClassHeader,
                             String defaultType) {
        this(reader, tokenizerFactory, hasHeader, hasClassHeader, defaultType, 0, Integer.MAX_VALUE);
    }

    public PerfectDataReader(Reader reader, TokenizerFactory tokenizerFactory, boolean hasHeader, boolean hasClassHeader,
                             String defaultType, int firstLine, int lastLine) {
        // No comment prefix, one header row, a default typemap and no preset builders.
        this(reader, tokenizerFactory, hasHeader, hasClassHeader, defaultType, firstLine, lastLine, null, 1, new DefaultTypemapModel(), new TypemapModel.Builder[0]);
    }

    public PerfectDataReader(Reader reader, TokenizerFactory tokenizerFactory, boolean hasHeader, boolean hasClassHeader,
                             String defaultType, int firstLine, int lastLine, String commentLinePrefix, int headerRows, TypemapModel model, TypemapModel.Builder... builders) {
        this.tokenizerFactory = tokenizerFactory;

        this.startLine = firstLine;
        this.endLine = lastLine;

        this.commentLinePrefix = commentLinePrefix;

        this.reader = new LineNumberReader(reader);

        try {

            while (getLineNumber() < firstLine) {
                if (this.reader.readLine() == null) {
                    break;
                }
            }

            Tokenizer[] headerRow = new Tokenizer[headerRows];
            Tokenizer firstHeaderRow = null;
            Tokenizer typeRow = null;
            if (hasHeader) {
                // The first header row is also kept on its own, because it later decides the
                // column count.
                for (int i = 0; i < headerRows; i++) {
                    if (firstHeaderRow == null) {
                        firstHeaderRow = tokenizerFactory.createTokenizer(this.reader);
                        headerRow[i] = firstHeaderRow;
                    } else {
                        headerRow[i] = tokenizerFactory.createTokenizer(this.reader);
                    }
                }
            }

            // A row counts as a type row only if findBuilder knows every non-null token and, when
            // a header exists, the row has as many tokens as the first header row. For example,
            // header "a,b" followed by "Integer,String" is taken as types; otherwise the row stays
            // as the first data row.
            if (!hasClassHeader) {
                // check if next row has only types
                Tokenizer pretypeRow = tokenizerFactory.createTokenizer(this.reader);

                boolean isTypeRow = true;
                for (String value : pretypeRow) {
                    if (value != null && model.findBuilder(value) == null) {
                        isTypeRow = false;
                        break;
                    }
                }

                if ((!hasHeader || headerRow[0].size() == pretypeRow.size()) && isTypeRow) {
                    typeRow = pretypeRow;
                    hasClassHeader = true;
                } else {
                    pendingTokenizer = pretypeRow;
                }
            } else {
                typeRow = tokenizerFactory.createTokenizer(this.reader);
            }

            Iterator<String> typeIterator = null;
            if (typeRow != null) {
                typeIterator = typeRow.iterator();
            }
            // The field records a type row that was declared as well as one found by the check
            // above.
            this.hasClassHeader = hasClassHeader;
            nextTokenizer = null;

            // Each pass overwrites columnCount, so this branch gives the smaller of the last
            // header row's size and the type row's size.
            if (hasHeader && hasClassHeader) {
                for (int i = 0; i < headerRows; i++) {
                    columnCount = Math.min(headerRow[i].size(), typeRow.size());
                }
            } else if (hasHeader) {
                columnCount = Integer.MAX_VALUE;
                for (int i = 0; i < headerRows; i++) {
                    columnCount = Math.min(headerRow[i].size(), columnCount);
                }
            } else if (hasClassHeader) {
                columnCount = Math.max(typeRow.size(), 0);
            } else {
                // Here pendingTokenizer is the first data row and sets the count, and a second row
                // is read ahead into nextTokenizer.
                nextTokenizer = tokenizerFactory.createTokenizer(this.reader);
                columnCount = pendingTokenizer.size();
            }

            // Whenever a header was read, the count is replaced by one past the last non-null
            // value of the first header row, overriding the branches above. For example, tokens a,
            // b, null, d, null give 4.
            if (firstHeaderRow != null) {
                // try to fix column count
                int columnIndex = -1;
                int lastValue = invalidIndex;
                for (String value : firstHeaderRow) {
                    columnIndex++;
                    if (value != null) {
                        lastValue = columnIndex;
                    }
                }
                columnCount = (lastValue +  1);
            }

            columnNames = new Object[getColumnCount()];
            columnClasses = new Class[getColumnCount()];
            this.builders = new TypemapModel.Builder[getColumnCount()];
            // Preset builders fill the first columns in order and are kept in preference to type
            // names below.
            if (builders != null) {
                for (int i = 0; i < builders.length; i++) {
                    this.builders[i] = builders[i];
                }
            }
            Iterator<String>[] headerIterators = new Iterator[headerRow.length];
            for (int i = 0; i < headerRow.length; i++) {
                if (headerRow[i] != null) {
                    headerIterators[i] = headerRow[i].iterator();
                }
            }

            for (int i = 0; i < getColumnCount(); i++) {
                if (hasHeader) {
                    if (headerRows == 1) {
                        // With one header row the token becomes the name as it is, null included.
                        columnNames[i] = headerIterators[0].next();
                    } else {
                        String[] columnNameParts = new String[headerRows];
                        for (int j = 0; j < headerRows; j++) {
                            // A header row shorter than the others gives null parts for the
                            // missing columns.
                            columnNameParts[j] = headerIterators[j].hasNext() ? headerIterators[j].next() : null;
                        }
                        columnNames[i] = new MultilineHeaderModel(columnNameParts);
                    }
                } else {
                    columnNames[i] = "Column " + i;
                }

                String type;
                if (hasClassHeader) {
                    // When the type row runs out of tokens, the type is null, which selects the
                    // String builder below.
                    type = typeIterator.hasNext() ? typeIterator.next() : null;
                } else {
                    type = defaultType;
                }
                try {
                    TypemapModel.Builder builder;
                    if (type == null) {
                        builder = model.getBuilder(String.class.getSimpleName());
                    } else {
                        builder = model.getBuilder(type);
                    }

                    if (this.builders[i] == null) {
                        this.builders[i] = builder;
                    }

                    columnClasses[i] = this.builders[i].getType();
                } catch (Exception e) {
                    Logging.getInstance().process(e);
                    if (this.builders[i] == null) {
                        this.builders[i] = model.findBuilder(defaultType);
                    }
                    columnClasses[i] = this.builders[i].getType();
                }
            }
        } catch (IOException exception) {
            // A read failure during setup leaves zero columns.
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
     * Rows are taken from pendingTokenizer first, then nextTokenizer, and only after that from the
     * factory reading the next row.
     */
    public void nextRow() {
        try {
            if (pendingTokenizer != null) {
                currentTokenizer = pendingTokenizer;
                tokenIterator = currentTokenizer.iterator();
                pendingTokenizer = null;
            } else if (nextTokenizer != null) {
                currentTokenizer = nextTokenizer;
                tokenIterator = currentTokenizer.iterator();
                nextTokenizer = null;
            } else {
                currentTokenizer = tokenizerFactory.createTokenizer(reader);
                tokenIterator = currentTokenizer.iterator();
            }
            row++;
            column = -1;
        } catch (IOException exception) {
            Logging.getInstance().process(exception);
            currentTokenizer = null;
            row++;
        }
    }

    public Object nextColumn() {
        column++;

        // The caller must have checked hasMoreColumn, since the iterator advances here.
        token = tokenIterator.next();
        Object value = null;

        // remove useless values
        if (token != null && !(token instanceof String && emptyValues.contains(token))) {
            try {
                // Image builders get the file loader set through setFileLoader before each value
                // is created.
                if (builders[column] instanceof DefaultTypemapModel.ImageBuilderFactory.ImageBuilder) {
                    ((DefaultTypemapModel.ImageBuilderFactory.ImageBuilder) builders[column]).setFileLoader(fileLoader);
                }
                value = builders[column].create(token);
            } catch (Exception e) {
                // Only the first failure in this reader is reported. If Logging.process returns
                // true, the error is rethrown wrapped in a RuntimeException, which stops the read;
                // otherwise null is returned.
                if (!errorReported) {
                    errorReported = true;

                    String message = "Incorrect value \"" + token + "\"";
                    if (builders != null && builders[column] != null) {
                        message += " for type " + builders[column].getName();
                    }
                    message += " at line " + reader.getLineNumber() + " for column " + getColumnName(column);
                    InvalidValueException exception = new InvalidValueException(message, e);

                    if (Logging.getInstance().process(exception)) {
                        throw new RuntimeException(exception);
                    } else {
                       return null;
                    }
                }
            }
        } else {
            value = null;
        }
        return value;
    }

    public boolean hasMoreRow() {
        // Once the reader's line number passes endLine, there are no more rows.
        if (getLineNumber() > endLine) {
            return false;
        }

        // Rows remain while a checked row is waiting, while the current tokenizer reports a
        // non-negative size, or before the first nextRow when no comment prefix is set.
        return pendingTokenizer != null || currentTokenizer != null && currentTokenizer.size() >= 0 ||
                (currentTokenizer == null && commentLinePrefix == null && row < 0);
    }

    public boolean hasMoreColumn() {
        try {
            // A StringIndexOutOfBoundsException during iteration is logged and treated as the end
            // of the row.
            return currentTokenizer != null && tokenIterator.hasNext();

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

    public boolean isHasClassHeader() {
        return hasClassHeader;
    }

    /**
     * Call this before reading image columns, because nextColumn passes this loader to image
     * builders.
     */
    public void setFileLoader(FileLoader fileLoader) {
        this.fileLoader = fileLoader;
    }
}
