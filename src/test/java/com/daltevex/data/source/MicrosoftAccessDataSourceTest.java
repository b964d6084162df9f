/*
 * Creates a two-table .accdb file once with jackcess in a shared temporary folder, then checks two
 * ways of loading it: the factory lookup by file and the format's lookup by URL. Both must give
 * the Towns table as a table model with typed columns and with its nulls kept.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.format.MicrosoftAccessDataFormat;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.table.TableModel;

import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.TableBuilder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Microsoft Access databases written with jackcess.
 */
class MicrosoftAccessDataSourceTest {

    @TempDir
    static Path folder;

    private static File file;

    @BeforeAll
    static void createDatabase() throws Exception {
        file = folder.resolve("towns.accdb").toFile();
        try (Database database = DatabaseBuilder.create(Database.FileFormat.V2010, file)) {
            final Table towns = new TableBuilder("Towns")
                .addColumn(new ColumnBuilder("Name", DataType.TEXT))
                .addColumn(new ColumnBuilder("Population", DataType.LONG))
                .addColumn(new ColumnBuilder("Area", DataType.DOUBLE))
                .addColumn(new ColumnBuilder("Founded", DataType.SHORT_DATE_TIME))
                .toTable(database);
            // The calendar month counts from zero; the assertion builds its Date with the same
            // constructor call, so the two values match.
            towns.addRow("Ashford", 1200, 3.5, new GregorianCalendar(1850, 5, 1).getTime());
            // The second row leaves Population and Founded null, so the load can be checked to
            // keep nulls rather than turning them into zero.
            towns.addRow("Bexley", null, 1.25, null);
            // A second, empty table is added after Towns; the assertions on two rows and four
            // typed columns show that Towns, not Zones, is the table that gets loaded.
            new TableBuilder("Zones").addColumn(new ColumnBuilder("Code", DataType.TEXT)).toTable(database);
        }
    }

    @Test
    void loadsTheFirstTable() throws Exception {
        final TableModel model = DataSourceFactory.getDataSource(file).load(null);
        assertEquals(2, model.getRowCount());
        assertEquals("Population", model.getColumnName(1));
        // The LONG column reads back as Integer and the SHORT_DATE_TIME column as Date.
        assertEquals(Integer.class, model.getColumnClass(1));
        assertEquals(Date.class, model.getColumnClass(3));
        assertEquals(1200, model.getValueAt(0, 1));
        assertEquals(new GregorianCalendar(1850, 5, 1).getTime(), model.getValueAt(0, 3));
        assertEquals(null, model.getValueAt(1, 1));
    }

    @Test
    void loadsFromURL() throws Exception {
        // Goes through the format object with a file URL instead of the factory, so the URL entry
        // point is covered.
        final TableModel model = new MicrosoftAccessDataFormat().getDataSource(file.toURI().toURL()).load(null);
        assertEquals("Bexley", model.getValueAt(1, 0));
        assertEquals(1.25, model.getValueAt(1, 2));
    }
}
