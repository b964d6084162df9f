/*
 * Loads a SAS data set into a row-based table. load takes the column list from the parso reader to
 * build the names and starting classes. It then reads rows until readNext returns null, turning
 * numbers into Double and switching a column to Date once a date value appears in it. The stream
 * is closed in finally on success or failure.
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
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

import com.epam.parso.Column;
import com.epam.parso.SasFileReader;
import com.epam.parso.impl.SasFileReaderImpl;

/**
 * <code>SASDataSource</code> loads a SAS data set (.sas7bdat): numbers as doubles, dated columns as dates.
 */
public class SASDataSource extends FileURLDataSource {

    public SASDataSource(File file) {
        super(file);
    }

    public SASDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "SAS";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        try {
            final SasFileReader reader = new SasFileReaderImpl(in);
            final List<Column> columns = reader.getColumns();
            final Object[] names = new Object[columns.size()];
            final Class[] classes = new Class[names.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = columns.get(i).getName();
                // Starting class: parso Number columns become Double and every other column
                // String; dates are detected later, value by value.
                classes[i] = columns.get(i).getType() == Number.class ? Double.class : String.class;
            }

            final RowMajorDataModel dataModel = new RowMajorDataModel(names, classes);
            Object[] values;
            while ((values = reader.readNext()) != null) {
                for (int i = 0; i < names.length; i++) {
                    // classes is the same array given to RowMajorDataModel and to every
                    // SimpleRowModel, so a Date found in any row changes that column's entry in
                    // the array from then on; null values fail both tests and stay null.
                    if (values[i] instanceof Date) {
                        classes[i] = Date.class;
                    } else if (values[i] instanceof Number) {
                        // Any Number is widened to a Double, for example a Long 5 becomes 5.0, to
                        // match the Double class set for numeric columns.
                        values[i] = ((Number) values[i]).doubleValue();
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
