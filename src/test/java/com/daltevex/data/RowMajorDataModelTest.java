/*
 * Builds a small table in an in-memory H2 database and wraps the query result in a
 * RowMajorDataModel. It checks that integer and double values keep their types and that SQL NULL
 * cells report as not available.
 */
package com.daltevex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * A data model of the rows of a query.
 */
class RowMajorDataModelTest {

    @Test
    void sqlNullIsNotAvailable() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:rows");
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE t (name VARCHAR(10), n INTEGER, x DOUBLE, flag BOOLEAN)");
            // Row 'b' holds NULL in every column but the name, and ORDER BY name puts it at index
            // 1, so columns 1 to 3 of row 1 must all be unavailable.
            statement.execute("INSERT INTO t VALUES ('a', 0, 1.5, TRUE), ('b', NULL, NULL, NULL)");
            DataModel model = new RowMajorDataModel(statement.executeQuery("SELECT * FROM t ORDER BY name"));
            assertEquals(2, model.getRowCount());
            assertEquals(Integer.class, model.getColumnClass(1));
            // The integer 0 in row 0 comes back as 0, which keeps zero apart from the NULLs of row
            // 1.
            assertEquals(0, model.getValueAt(0, 1));
            assertEquals(1.5, model.getValueAt(0, 2));
            assertFalse(model.isAvailable(1, 1));
            assertFalse(model.isAvailable(1, 2));
            assertFalse(model.isAvailable(1, 3));
        }
    }
}
