/*
 * Builds a six-row table and registers equal, greater, duplicate, smaller and not-available row
 * excluders in a SimpleCleaningModel, mixing and-conditions with or-conditions. CleanDataModel
 * must keep only the rows that no excluder hits, and its inverted form and DirtyDataModel must
 * show the excluded rows instead. The excluders are also called directly with a row index or a row
 * model, and a missing value never meets a greater or smaller test.
 */
package com.daltevex.data.cleaning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.DataModel;
import com.daltevex.data.SimpleMutableDataModel;

import org.junit.jupiter.api.Test;

/**
 * Rows kept or dropped by row excluders combined with and/or.
 */
class CleanDataModelTest {

    /**
     * Rows 0 and 3 are identical, row 1 has no Value and row 5 has no Country; these cases drive
     * each excluder below.
     */
    private static DataModel data() {
        SimpleMutableDataModel model = new SimpleMutableDataModel(new Object[] {"Country", "Year", "Value"}, new Class[] {String.class, Integer.class, Double.class});
        Object[][] rows = {{"CH", 2000, 1.0}, {"CH", 2001, null}, {"DE", 2000, 5.0}, {"CH", 2000, 1.0}, {"FR", 2002, 9.0}, {null, 2003, 2.0}};
        for (int row = 0; row < rows.length; row++) {
            // addRow appends an empty row, which setObject then fills column by column.
            model.addRow(null);
            for (int column = 0; column < 3; column++) {
                model.setObject(null, row, column, rows[row][column]);
            }
        }
        return model;
    }

    private static String countries(DataModel model) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < model.getRowCount(); row++) {
            text.append(model.getValueAt(row, 0)).append(model.getValueAt(row, 1)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    void excludersCombinedWithAndOr() {
        DataModel data = data();
        SimpleCleaningModel cleaning = new SimpleCleaningModel();
        EqualRowExcluder equal = new EqualRowExcluder(data);
        // The two and-conditions exclude only a row with Country CH and Year 2001 (row 1); the
        // or-condition also excludes row 5, whose Country is missing.
        equal.addAnd("Country", "CH");
        equal.addAnd("Year", 2001);
        equal.addOr("Country", null);
        cleaning.addRowExcluder(equal);
        GreaterRowExcluder greater = new GreaterRowExcluder(data);
        // Only FR2002 has a Value above 8.0 (9.0), so it alone is excluded.
        greater.addOr("Value", 8.0);
        cleaning.addRowExcluder(greater);
        DuplicateRowExcluder duplicate = new DuplicateRowExcluder(data);
        // With Country and Year as the key, row 3 repeats row 0 and is dropped while the first
        // occurrence stays.
        duplicate.addAnd("Country");
        duplicate.addAnd("Year");
        cleaning.addRowExcluder(duplicate);

        // Row 0 and row 2 survive: row 1 and row 5 fall to the equal excluder, row 3 to the
        // duplicate one and row 4 to the greater one.
        assertEquals("CH2000 DE2000", countries(new CleanDataModel(data, cleaning)));
        // The true flag and DirtyDataModel both give the complement, the four excluded rows in
        // table order.
        assertEquals("CH2001 CH2000 FR2002 null2003", countries(new CleanDataModel(data, cleaning, true)));
        assertEquals("CH2001 CH2000 FR2002 null2003", countries(new DirtyDataModel(data, cleaning)));

        // A missing key value is compared as a value
        SimpleCleaningModel byCountry = new SimpleCleaningModel();
        DuplicateRowExcluder country = new DuplicateRowExcluder(data);
        country.addAnd("Country");
        byCountry.addRowExcluder(country);
        // Rows 0, 1 and 3 share CH, so rows 1 and 3 are dropped, while row 5's missing Country
        // counts as a key of its own and stays.
        assertEquals("CH2000 DE2000 FR2002 null2003", countries(new CleanDataModel(data, byCountry)));

        // a missing value is not greater than the test value
        SimpleCleaningModel positive = new SimpleCleaningModel();
        GreaterRowExcluder greaterThanZero = new GreaterRowExcluder(data);
        // A single and-condition excludes every row whose Value exceeds 0, which leaves only row
        // 1, the one without a Value.
        greaterThanZero.addAnd("Value", 0.0);
        positive.addRowExcluder(greaterThanZero);
        assertEquals("CH2001", countries(new CleanDataModel(data, positive)));
        assertEquals(false, greaterThanZero.exclude(data.getRowModel(1)));
    }

    @Test
    void smallerAndNotAvailable() {
        DataModel data = data();
        SimpleCleaningModel cleaning = new SimpleCleaningModel();
        SmallerRowExcluder smaller = new SmallerRowExcluder(data);
        // Both conditions must hold: Year below 2002 and Value below 3.0 match rows 0 and 3 (2000
        // and 1.0), but not row 5 (Value 2.0, Year 2003).
        smaller.addAnd("Year", 2002);
        smaller.addAnd("Value", 3.0);
        cleaning.addRowExcluder(smaller);
        NotAvailableRowExcluder notAvailable = new NotAvailableRowExcluder(data);
        notAvailable.addOr("Value");
        // Either missing field excludes a row, which removes row 1 (no Value) and row 5 (no
        // Country).
        notAvailable.addOr("Country");
        cleaning.addRowExcluder(notAvailable);

        // Row 2 survives because 5.0 is not below 3.0, and row 4 because 2002 is not below 2002.
        assertEquals("DE2000 FR2002", countries(new CleanDataModel(data, cleaning)));
        // a row excluder works on row models too
        assertEquals(true, smaller.exclude(data.getRowModel(0)));
        assertEquals(false, notAvailable.exclude(data.getRowModel(4)));
        // a missing value is not smaller than the test value
        assertEquals(false, smaller.exclude(1));
        assertEquals(false, smaller.exclude(data.getRowModel(1)));
    }
}
