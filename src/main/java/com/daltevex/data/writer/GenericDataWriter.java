package com.daltevex.data.writer;

import com.daltevex.data.DataModel;
import com.daltevex.data.TableModelDataModelAdapter;
import com.daltevex.data.table.TableHelper;

import java.io.BufferedWriter;

/**
 * Writes a data model as delimited text, through the table model writer of {@link TableHelper}.
 */
public class GenericDataWriter extends TableHelper.GenericDataWriter {

    public GenericDataWriter(BufferedWriter writer, String separator, boolean writeColumnNames, boolean writeClasses, String notAvailableText) {
        super(writer, separator, writeColumnNames, writeClasses, notAvailableText);
    }

    public void write(DataModel model) {
        write(new TableModelDataModelAdapter(model));
    }
}
