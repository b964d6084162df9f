/*
 * Saves a 3×2 matrix in tab, comma and binary form with MatrixHelper and loads each file back,
 * checking its size, a column name and its values. The two text forms must read the NaN cell back
 * as unavailable.
 */
package com.daltevex.data.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Matrices saved as tab, comma separated and binary files read back.
 */
class MatrixHelperTest {

    @Test
    void savedMatricesReadBack(@TempDir Path dir) {
        // The NaN at (1,1) is the cell whose availability is checked after reading, and 1e10 must
        // come back exactly from every form.
        MatrixModel matrix = new SimpleMatrixModel(new double[][] {{1.5, -2}, {3, Double.NaN}, {0.25, 1e10}});

        File txt = dir.resolve("m.txt").toFile();
        MatrixHelper.saveTxt(matrix, txt);
        File csv = dir.resolve("m.csv").toFile();
        MatrixHelper.saveCsv(matrix, csv);
        File binary = dir.resolve("m.bin").toFile();
        MatrixHelper.saveBinary(matrix, binary);

        for (MatrixModel read : new MatrixModel[] {MatrixHelper.loadTxt(txt), MatrixHelper.loadCsv(csv), MatrixHelper.loadBinary(binary)}) {
            assertEquals(3, read.getRowCount());
            assertEquals(2, read.getColumnCount());
            // The matrix was built without column names, yet each read copy names column index 1
            // "Column 1".
            assertEquals("Column 1", read.getColumnName(1));
            assertEquals(1.5, read.getDouble(0, 0));
            assertEquals(-2, read.getDouble(0, 1));
            assertEquals(1e10, read.getDouble(2, 1));
        }
        // Only the tab and comma forms are checked for the NaN cell turning unavailable.
        assertFalse(MatrixHelper.loadTxt(txt).isAvailable(1, 1));
        assertFalse(MatrixHelper.loadCsv(csv).isAvailable(1, 1));
    }
}
