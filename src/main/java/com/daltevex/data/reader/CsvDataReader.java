/*
 * Reads comma-separated text by passing every constructor through to GenericDataReader with ',' as
 * the separator.
 */
package com.daltevex.data.reader;

import com.daltevex.data.typemap.TypemapModel;

import java.io.Reader;

public class CsvDataReader extends GenericDataReader
{
    public CsvDataReader(final Reader in)
    {
        super(in, ',');
    }

    public CsvDataReader(final Reader in, final boolean hasClassHeader, final boolean ignoreSpaces, final String nAString)
    {
        super(in, ',', true, hasClassHeader, "String", 0, Integer.MAX_VALUE);
    }

    public CsvDataReader(final Reader in, final boolean hasClassHeader, final boolean ignoreSpaces, final String nAString, final int initialStartRow, final int initialNumberOfRows, final int initialNumberOfColumns, final TypemapModel typesMap)
    {
        // The end bound is the start row plus the row count, plus one when a class header line
        // comes first. For example, start 2 and 10 rows with a header gives 13.
        super(in, ',', true, hasClassHeader, "String", initialStartRow, initialStartRow + initialNumberOfRows + (hasClassHeader ? 1 : 0), 1, typesMap);
    }
}
