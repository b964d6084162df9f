/*
 * Checks that DatabaseDriverFactory lists, in a fixed order, the drivers whose classes are
 * present. For an unlisted name, get and find behave differently.
 */
package com.daltevex.data.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DatabaseDriverFactoryTest {

    @Test
    void listsTheDriversWhoseClassesArePresentAndFallsBackToTheFirst() {
        final List<String> names = new ArrayList<String>();
        for (DatabaseDriver driver : DatabaseDriverFactory.getDatabaseDrivers()) {
            names.add(driver.toString());
        }
        // no MaxDB: its JDBC driver is not on the class path
        assertEquals(Arrays.asList("MySQL", "Oracle", "Microsoft SQL Server", "Microsoft SQL Server (jTDS)", "PostgreSQL",
            "IBM DB2", "PostGIS", "Derby", "H2", "HSQLDB", "ODBC"), names);
        // For a name that is not listed, get falls back to the first listed driver.
        assertEquals("MySQL", DatabaseDriverFactory.get("MaxDB").toString());
        // find gives null for the same name instead of a fallback.
        assertNull(DatabaseDriverFactory.find("MaxDB"));
    }
}
