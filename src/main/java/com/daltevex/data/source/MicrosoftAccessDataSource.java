/*
 * Opens an Access database read-only with Jackcess, lets the user pick a table when there are
 * several, and copies that table into a row-major data model wrapped as a table model. A URL
 * source is first copied to a temporary file, because the database is opened from a File. Column
 * classes come from JDBCTypes applied to each column's SQL type, and every class assignable to
 * Date is narrowed to Date.
 */
package com.daltevex.data.source;

import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.db.JDBCTypes;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.data.table.DataModelTableModel;
import com.daltevex.util.file.FileHelper;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import com.healthmarketscience.jackcess.Column;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.DateTimeType;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;

/**
 * <code>MicrosoftAccessDataSource</code> loads a table of a Microsoft Access database (.mdb, .accdb).
 * When the database holds several tables, the user chooses one.
 */
public class MicrosoftAccessDataSource extends FileURLDataSource {

    public MicrosoftAccessDataSource(File file) {
        super(file);
    }

    public MicrosoftAccessDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "MicrosoftAccess";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        // file and url are inherited from FileURLDataSource; url is used only when file is null.
        File databaseFile = file;
        if (databaseFile == null) {
            // The database is read in place, so a URL is copied to a temporary file first
            databaseFile = File.createTempFile("access", "." + FileHelper.getSuffix(url.getPath()));
            // The copy keeps the URL's suffix, such as .accdb, and is removed when the JVM exits.
            databaseFile.deleteOnExit();
            try (InputStream in = openStream()) {
                // REPLACE_EXISTING is needed because createTempFile has already created the empty
                // file, and Files.copy would otherwise fail on it.
                Files.copy(in, databaseFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        // try-with-resources closes the database on every exit, including the early null returns.
        try (Database database = new DatabaseBuilder(databaseFile).setReadOnly(true).open()) {
            // DateTimeType.DATE makes Jackcess return date columns as java.util.Date values.
            database.setDateTimeType(DateTimeType.DATE);
            final Object[] tableNames = database.getTableNames().toArray();
            // An empty database, like a cancelled choice below, gives null instead of a table
            // model, so callers must handle null.
            if (tableNames.length == 0) {
                return null;
            }
            Object tableName = tableNames[0];
            // Without a parent component no dialog is shown and the first table name is loaded.
            if (tableNames.length > 1 && parent != null) {
                tableName = JOptionPane.showInputDialog(checkContentPane(parent), "Select which table to load:", "Choose table",
                    JOptionPane.QUESTION_MESSAGE, null, tableNames, tableNames[0]);
                if (tableName == null) {
                    return null;
                }
            }

            // toString turns the item chosen in the dialog back into the name Jackcess looks up.
            final Table table = database.getTable(tableName.toString());
            final List<? extends Column> columns = table.getColumns();
            final Object[] names = new Object[columns.size()];
            final Class[] classes = new Class[names.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = columns.get(i).getName();
                // Any class assignable to Date, such as java.sql.Timestamp, is narrowed to
                // java.util.Date so the column class matches the values DateTimeType.DATE
                // produces.
                classes[i] = JDBCTypes.getType(columns.get(i).getSQLType());
                if (Date.class.isAssignableFrom(classes[i])) {
                    classes[i] = Date.class;
                }
            }

            final RowMajorDataModel dataModel = new RowMajorDataModel(names, classes);
            // Each row is read by column name into an array in column order; a null value stays
            // null, which SimpleRowModel reports as not available.
            for (Row row : table) {
                final Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    values[i] = row.get(names[i].toString());
                }
                // The classes and names arrays are shared by every row model, not copied for each
                // row.
                dataModel.addRowModel(new SimpleRowModel(values, classes, names));
            }
            return new DataModelTableModel(dataModel);
        }
    }
}
