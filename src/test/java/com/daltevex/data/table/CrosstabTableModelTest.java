/*
 * Pivots a tab-delimited file, loaded through the factory, into one row per country and one column
 * per subject, then writes the result as tab text to check the whole layout at once.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.daltevex.data.source.DataSourceFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pivot of a long table: one row for each row key, one column for each column key.
 */
class CrosstabTableModelTest {

    @Test
    void pivotsALoadedFile(@TempDir Path folder) throws Exception {
        final File file = Files.writeString(folder.resolve("data.txt"), "ISO\tCountry\tSubject\tYear\tValue\n"
                + "NLD\tNetherlands\tGDP\t2011\t836.1\n"
                + "NLD\tNetherlands\tPopulation\t2011\t16.7\n"
                + "DNK\tDenmark\tGDP\t2011\t333.2\n"
                + "\t\tGDP\t2011\t1.0\n").toFile();
        final TableModel source = DataSourceFactory.getDataSource(file).load(null);
        // Country (index 1) keys the rows, Subject (2) keys the columns and Value (4) fills the
        // cells; ISO and Year are left out.
        final CrosstabTableModel crosstab = new CrosstabTableModel(source, 1, 2, 4);

        // Two rows: the line with an empty country adds none, and Denmark comes before Netherlands
        // although the file lists it second.
        assertEquals(2, crosstab.getRowCount());
        assertEquals("Country", crosstab.getColumnName(0));
        assertEquals("GDP", crosstab.getColumnName(1));
        assertEquals("Denmark", crosstab.getValueAt(0, 0));
        assertEquals(333.2, crosstab.getValueAt(0, 1));
        // Denmark has no Population value, so that cell is null and is written as an empty field.
        assertNull(crosstab.getValueAt(0, 2));
        assertEquals(16.7, crosstab.getValueAt(1, 2));

        final StringWriter text = new StringWriter();
        TableHelper.saveCustom(new SimpleTableModel(crosstab, true), new BufferedWriter(text), "\t", true, false, "");
        // Country names are written in quotes, while the numbers and the header row are not.
        assertEquals("Country\tGDP\tPopulation\n\"Denmark\"\t333.2\t\n\"Netherlands\"\t836.1\t16.7\n", text.toString().replace("\r", ""));
    }
}
