/*
 * Loads a .sav file and a gzip-compressed .sas7bdat file from the test resources through the
 * factory, then checks row counts, column names and types, and values, including a date and
 * missing values.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * SPSS (people.sav, written by PSPP) and SAS (iris.sas7bdat.gz, the example data set shipped by R's haven) files.
 */
class StatisticsDataSourceTest {

    /**
     * Resolves a resource beside this class to a File, which works only while the resources lie on
     * the file system and not inside a jar.
     */
    private static File resource(String name) throws Exception {
        return new File(StatisticsDataSourceTest.class.getResource(name).toURI());
    }

    @Test
    void loadsSPSS() throws Exception {
        final File file = resource("people.sav");
        final TableModel model = DataSourceFactory.getDataSource(file).load(null);
        assertEquals(3, model.getRowCount());
        assertEquals("born", model.getColumnName(3));
        assertEquals(Date.class, model.getColumnClass(3));
        assertEquals("Anna", model.getValueAt(0, 0));
        assertEquals(1.72, model.getValueAt(0, 2));
        // The date is expected at midnight UTC of that day, so the check does not depend on the
        // default time zone.
        assertEquals(Date.from(LocalDate.of(2001, 5, 6).atStartOfDay(ZoneOffset.UTC).toInstant()), model.getValueAt(0, 3));
        assertNull(model.getValueAt(1, 1)); // system missing
        // Row 2 has no birth date, and it must load as null.
        assertNull(model.getValueAt(2, 3));
    }

    @Test
    void loadsCompressedSAS() throws Exception {
        final File file = resource("iris.sas7bdat.gz");
        final TableModel model = DataSourceFactory.getDataSource(file).load(null);
        assertEquals(150, model.getRowCount());
        assertEquals("Species", model.getColumnName(4));
        // The measurements load as Double and the species as strings.
        assertEquals(Double.class, model.getColumnClass(0));
        assertEquals(5.1, model.getValueAt(0, 0));
        assertEquals("setosa", model.getValueAt(0, 4));
    }
}
