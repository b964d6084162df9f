/*
 * Loads an SPSS data file into a row-based table. Column names and classes come from the
 * variables: strings, dates chosen by print format, or doubles. Each case is then read into a new
 * values array. Numeric dates are converted from seconds since the SPSS epoch to Java dates, and
 * system-missing numbers are left null. The stream is closed in finally.
 */
package com.daltevex.data.source;

import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.data.table.DataModelTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

import com.bedatadriven.spss.SpssDataFileReader;
import com.bedatadriven.spss.SpssVariable;

/**
 * <code>SpssDataSource</code> loads an SPSS data file (.sav): one column per variable, one row per case;
 * numbers as doubles, dated variables as dates.
 */
public class SpssDataSource extends FileURLDataSource {
    /** The print formats of dates and times of day, whose values are seconds since 14 October 1582 */
    private static final List<Integer> DATE_FORMATS = Arrays.asList(20, 22, 23, 24, 28, 29, 30, 38, 39);
    /**
     * Seconds from 14 October 1582 to 1 January 1970, which is 141,428 days of 86,400 seconds
     * each; subtracting it moves SPSS date values onto the Java epoch.
     */
    private static final double SECONDS_TO_1970 = 12219379200.;

    public SpssDataSource(File file) {
        super(file);
    }

    public SpssDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "SPSS";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        try {
            final SpssDataFileReader reader = new SpssDataFileReader(in);
            final List<SpssVariable> variables = reader.getVariables();
            final Object[] names = new Object[variables.size()];
            final Class[] classes = new Class[names.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = variables.get(i).getVariableName();
                // A non-numeric variable is a String; a numeric one whose print format type is in
                // DATE_FORMATS is a Date, and any other numeric one is a Double.
                classes[i] = !variables.get(i).isNumeric() ? String.class
                    : DATE_FORMATS.contains(variables.get(i).getPrintFormat().getType()) ? Date.class : Double.class;
            }

            final RowMajorDataModel dataModel = new RowMajorDataModel(names, classes);
            while (reader.readNextCase()) {
                // A new array for each case, so each SimpleRowModel keeps its own values.
                final Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    if (classes[i] == String.class) {
                        // trim drops the blank padding and any other surrounding whitespace of
                        // string values.
                        values[i] = reader.getStringValue(i).trim();
                    } else if (!reader.isSystemMissing(i)) {
                        final double value = reader.getDoubleValue(i);
                        // For example, the value 12219465600 gives (12219465600 − 12219379200) ×
                        // 1000 = 86,400,000 ms, which is 2 January 1970 UTC; Math.round turns
                        // fractional seconds into whole milliseconds.
                        values[i] = classes[i] == Date.class ? new Date(Math.round((value - SECONDS_TO_1970) * 1000)) : (Object) value;
                    }
                }
                dataModel.addRowModel(new SimpleRowModel(values, classes, names));
            }
            return new DataModelTableModel(dataModel);
        } finally {
            in.close();
        }
    }
}
