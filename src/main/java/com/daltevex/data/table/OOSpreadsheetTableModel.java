/*
 * Loads an ODF spreadsheet from a stream and serves its first table as a table model. The table is
 * read by ODFTableTableModel and wrapped in a TableModelDataModel, and every accessor delegates to
 * that data model.
 */
package com.daltevex.data.table;

import com.daltevex.data.DataModel;
import com.daltevex.data.writer.TableModelDataModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;

/**
 * @category Model
 */
public class OOSpreadsheetTableModel extends AbstractTableModel {
    private DataModel dataModel;


    public OOSpreadsheetTableModel(InputStream in) throws IOException {
        try {
            // Any failure here, including a document with no tables (get(0) on an empty list), is
            // rethrown as an IOException that keeps the cause.
            dataModel = new TableModelDataModel(new ODFTableTableModel(OdfSpreadsheetDocument.loadDocument(in).getTableList().get(0)));
        } catch (Exception e) {
            throw new IOException("Invalid format " + e, e);
        }
    }


    @Override
    public Class getColumnClass(int columnIndex) {
        return dataModel.getColumnClass(columnIndex);
    }

    public int getColumnCount() {
        return dataModel.getColumnCount();
    }


    @Override
    public String getColumnName(int columnIndex) {
        // Whatever the data model returns as a name is converted with toString.
        return dataModel.getColumnName(columnIndex).toString();
    }


    public int getRowCount() {
        return dataModel.getRowCount();
    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        return dataModel.getValueAt(rowIndex, columnIndex);

    }

    /**
     * Loads one spreadsheet from a fixed file path and prints any IOException.
     */
    public static void main(String[] args) {
        try {
            new OOSpreadsheetTableModel(new FileInputStream(new File("/Users/someone/data/treemap/weatherdata.ods")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
