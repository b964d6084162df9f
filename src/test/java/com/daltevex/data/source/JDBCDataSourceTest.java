/*
 * Integration tests of JDBCDataSource for each driver that DatabaseDriverFactory finds by name,
 * checking the column classes and values of the loaded TableModel. The MySQL, PostgreSQL, PostGIS
 * and ODBC tests need a running server whose URL and account come from setting, while H2, HSQLDB
 * and Derby run in memory inside the JVM. Each test builds its table with execute through the same
 * driver and then runs a query through load. Tables on the servers are dropped and recreated
 * first, so a rerun starts clean.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.db.DatabaseDriverFactory;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.table.TableModel;

import nu.xom.Element;

import org.junit.jupiter.api.Test;

/**
 * Queries through each database driver that has a server here: MariaDB and PostgreSQL (with PostGIS) on loopback,
 * found through the settings mysql.url/user/password and postgresql.url/user/password (system properties or the
 * environment, e.g. MYSQL_URL), and H2, HSQLDB and Derby embedded.
 */
class JDBCDataSourceTest {

    /**
     * A system property takes precedence over the environment variable, and the default applies
     * only when both are missing.
     */
    static String setting(String name, String defaultValue) {
        final String value = System.getProperty(name, System.getenv(name.toUpperCase().replace('.', '_')));
        return value != null ? value : defaultValue;
    }

    /**
     * Returns the URL, user and password in that order; every server array below keeps this
     * layout, since execute and load read indexes 0, 1 and 2.
     */
    static String[] mysql() {
        return new String[]{setting("mysql.url", "jdbc:mysql://127.0.0.1/daltevex"), setting("mysql.user", "daltevex"), setting("mysql.password", "daltevex")};
    }

    static String[] postgresql() {
        return new String[]{setting("postgresql.url", "jdbc:postgresql://127.0.0.1/daltevex"), setting("postgresql.user", "daltevex"), setting("postgresql.password", "daltevex")};
    }

    /** Runs the statements, each with its parameters. */
    static void execute(DatabaseDriver driver, String[] server, Object[]... statements) throws Exception {
        // One connection serves all the statements, each prepared and closed in turn. Element 0 is
        // the SQL and the rest bind to parameters 1, 2 and so on, so a statement without
        // parameters is an array of one.
        try (Connection connection = driver.getConnection(server[0], server[1], server[2])) {
            for (Object[] statement : statements) {
                try (PreparedStatement prepared = connection.prepareStatement((String) statement[0])) {
                    for (int i = 1; i < statement.length; i++) {
                        prepared.setObject(i, statement[i]);
                    }
                    prepared.execute();
                }
            }
        }
    }

    /** Saves the source into a session and reads it back, as a session file is. */
    static DataSource restore(DataSource source) throws Exception {
        final Element root = new Element("TreeMap");
        source.save(new File("session.xml"), root);
        return DataSourceFactory.getDataSource(new File("session.xml"), root);
    }

    static TableModel load(String driverName, String[] server, String query) throws Exception {
        // A null result means the load failed, which wrongPasswordLoadsNothing relies on.
        return new JDBCDataSource(DatabaseDriverFactory.find(driverName), server[0], server[1], server[2], query).load(null);
    }

    @Test
    void mySQLReadsGeometryAndNullFromMariaDB() throws Exception {
        final String[] server = mysql();
        execute(DatabaseDriverFactory.find("MySQL"), server,
            new Object[]{"DROP TABLE IF EXISTS places"},
            new Object[]{"CREATE TABLE places (name VARCHAR(20), population INT, location GEOMETRY)"},
            new Object[]{"INSERT INTO places VALUES (?, ?, ST_GeomFromText(?, 4326))", "Bern", 134000, "POINT(7.44 46.95)"},
            new Object[]{"INSERT INTO places VALUES (?, ?, ST_GeomFromText(?))", "Nowhere", null, "LINESTRING(0 0, 1 1)"});
        final TableModel table = load("MySQL", server, "SELECT name, population, location FROM places ORDER BY name");
        assertEquals(2, table.getRowCount());
        assertEquals(Geometry.class, table.getColumnClass(2));
        assertEquals("Bern", table.getValueAt(0, 0));
        assertEquals(134000, table.getValueAt(0, 1));
        final Point bern = (Point) table.getValueAt(0, 2);
        assertEquals(7.44, bern.getX(), 1e-9);
        assertEquals(46.95, bern.getY(), 1e-9);
        assertEquals(4326, bern.getSRID());
        assertNull(table.getValueAt(1, 1));
        // JTS writes WKT with a space after the type name, so the expected text is LINESTRING (0
        // 0, 1 1) even though it was inserted without one.
        assertEquals("LINESTRING (0 0, 1 1)", table.getValueAt(1, 2).toString());
    }

    @Test
    void wrongPasswordLoadsNothing() throws Exception {
        final String[] server = postgresql();
        // Appending -wrong keeps the URL and user valid, so only the password fails, and load must
        // answer null rather than throw.
        assertNull(load("PostgreSQL", new String[]{server[0], server[1], server[2] + "-wrong"}, "SELECT 1"));
    }

    @Test
    void postgreSQLReadsTypedColumns() throws Exception {
        final String[] server = postgresql();
        execute(DatabaseDriverFactory.find("PostgreSQL"), server,
            new Object[]{"DROP TABLE IF EXISTS measures"},
            new Object[]{"CREATE TABLE measures (name TEXT, amount NUMERIC(6,2), ok BOOLEAN, taken DATE)"},
            new Object[]{"INSERT INTO measures VALUES (?, ?, ?, ?)", "a", new java.math.BigDecimal("12.50"), true, java.sql.Date.valueOf("2020-02-29")});
        final TableModel table = load("PostgreSQL", server, "SELECT * FROM measures");
        assertEquals(1, table.getRowCount());
        // BigDecimal.equals also compares scale, so NUMERIC(6,2) must come back as 12.50 with
        // scale 2, not as 12.5.
        assertEquals(java.math.BigDecimal.class, table.getColumnClass(1));
        assertEquals(new java.math.BigDecimal("12.50"), table.getValueAt(0, 1));
        assertEquals(Boolean.TRUE, table.getValueAt(0, 2));
        assertEquals(java.sql.Date.valueOf("2020-02-29"), table.getValueAt(0, 3));
    }

    @Test
    void postGISReadsGeometryWithSRID() throws Exception {
        final String[] server = postgresql();
        // PostGIS is its own driver entry but uses the same server settings as PostgreSQL.
        execute(DatabaseDriverFactory.find("PostGIS"), server,
            new Object[]{"DROP TABLE IF EXISTS areas"},
            new Object[]{"CREATE TABLE areas (name TEXT, shape GEOMETRY)"},
            new Object[]{"INSERT INTO areas VALUES (?, ST_GeomFromText(?, 4326))", "square", "POLYGON((0 0, 2 0, 2 2, 0 2, 0 0))"},
            new Object[]{"INSERT INTO areas VALUES (?, NULL)", "none"});
        final TableModel table = load("PostGIS", server, "SELECT name, shape FROM areas ORDER BY name");
        assertEquals(Geometry.class, table.getColumnClass(1));
        // Ordered by name, none sorts before square, so row 0 is the NULL shape and row 1 the
        // polygon, a 2 by 2 square with area 4.
        assertNull(table.getValueAt(0, 1));
        final Geometry square = (Geometry) table.getValueAt(1, 1);
        assertEquals(4.0, square.getArea(), 1e-9);
        assertEquals(4326, square.getSRID());
    }

    @Test
    void h2ReadsWKBAsGeometry() throws Exception {
        final DatabaseDriver h2 = DatabaseDriverFactory.find("H2");
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the table made by execute is still there when load connects again.
        final String[] server = {h2.getURL(null, "mem:h2test;DB_CLOSE_DELAY=-1", null, null), "sa", ""};
        // The point is stored as plain WKB bytes in a VARBINARY column, and the table must decode
        // it back to a geometry whose WKT is POINT (1 2).
        final byte[] wkb = new WKBWriter().write(new WKTReader().read("POINT (1 2)"));
        execute(h2, server,
            new Object[]{"CREATE TABLE shapes (id INT, shape VARBINARY(100))"},
            new Object[]{"INSERT INTO shapes VALUES (?, ?)", 1, wkb});
        final TableModel table = load("H2", server, "SELECT id, shape FROM shapes");
        assertEquals(Integer.class, table.getColumnClass(0));
        assertEquals("POINT (1 2)", table.getValueAt(0, 1).toString());
    }

    @Test
    void hsqldbReadsWKBAsGeometry() throws Exception {
        final DatabaseDriver hsqldb = DatabaseDriverFactory.find("HSQLDB");
        final String[] server = {hsqldb.getURL(null, "mem:hsqldbtest", null, null), "SA", ""};
        final byte[] wkb = new WKBWriter().write(new WKTReader().read("LINESTRING (0 0, 3 4)"));
        execute(hsqldb, server,
            new Object[]{"CREATE TABLE lines (name VARCHAR(10), line VARBINARY(100))"},
            new Object[]{"INSERT INTO lines VALUES (?, ?)", "diagonal", wkb});
        final TableModel table = load("HSQLDB", server, "SELECT name, line FROM lines");
        assertEquals("diagonal", table.getValueAt(0, 0));
        // The line from (0 0) to (3 4) is the hypotenuse of a 3-4-5 triangle, so a length of 5
        // shows the bytes were decoded as geometry.
        assertEquals(5.0, ((Geometry) table.getValueAt(0, 1)).getLength(), 1e-9);
    }

    @Test
    void derbyReadsFixedBinaryAsBytesAndClobAsText() throws Exception {
        final DatabaseDriver derby = DatabaseDriverFactory.find("Derby");
        final String[] server = {derby.getURL(null, "memory:derbytest", null, null), null, null};
        execute(derby, server,
            new Object[]{"CREATE TABLE codes (name VARCHAR(10), code CHAR(2) FOR BIT DATA, note CLOB)"},
            new Object[]{"INSERT INTO codes VALUES (?, ?, ?)", "ab", new byte[]{1, 2}, "first code"});
        final TableModel table = load("Derby", server, "SELECT name, code, note FROM codes");
        // CHAR(2) FOR BIT DATA is fixed-length binary and must stay a byte array rather than be
        // read as WKB, while the CLOB must come back as a String.
        assertEquals(byte[].class, table.getColumnClass(1));
        assertArrayEquals(new byte[]{1, 2}, (byte[]) table.getValueAt(0, 1));
        assertEquals(String.class, table.getColumnClass(2));
        assertEquals("first code", table.getValueAt(0, 2));
    }

    /** A table created for the columns of a query's result has the same column classes. */
    @Test
    void mySQLCreatesATableForTimestampSmallintTinyintAndTimeColumns() throws Exception {
        final String[] server = mysql();
        final DatabaseDriver mySQL = DatabaseDriverFactory.find("MySQL");
        execute(mySQL, server,
            new Object[]{"DROP TABLE IF EXISTS readings"},
            new Object[]{"DROP TABLE IF EXISTS readings_copy"},
            new Object[]{"CREATE TABLE readings (taken TIMESTAMP NULL, level SMALLINT, flag TINYINT, at TIME)"},
            new Object[]{"INSERT INTO readings VALUES (?, ?, ?, ?)", Timestamp.valueOf("2020-02-29 12:30:00"), 300, 7, Time.valueOf("08:15:00")});
        // The driver's createTable builds a table for these columns; loading the copy must give
        // the same class for every column, for example Timestamp for TIMESTAMP and Byte for
        // TINYINT.
        final TableModel table = load("MySQL", server, "SELECT * FROM readings");
        // createTable returns SQL text, which runs here as a statement without parameters.
        execute(mySQL, server, new Object[]{mySQL.createTable("readings_copy", table)});
        final TableModel copy = load("MySQL", server, "SELECT * FROM readings_copy");
        for (int column = 0; column < table.getColumnCount(); column++) {
            assertEquals(table.getColumnClass(column), copy.getColumnClass(column));
        }
        assertEquals(Timestamp.class, copy.getColumnClass(0));
        assertEquals(Byte.class, copy.getColumnClass(2));
    }

    /** Listing the databases and the tables of a server leaves none of this user's connections open. */
    @Test
    void listingDatabasesAndTablesClosesItsConnections() throws Exception {
        assertListingClosesItsConnections("MySQL", mysql(), "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = ?");
        assertListingClosesItsConnections("PostgreSQL", postgresql(), "SELECT COUNT(*) FROM pg_stat_activity WHERE usename = ?");
    }

    private static void assertListingClosesItsConnections(String driverName, String[] server, String countQuery) throws Exception {
        final DatabaseDriver driver = DatabaseDriverFactory.find(driverName);
        final URI uri = URI.create(server[0].substring("jdbc:".length()));
        // This connection stays open throughout, so it is counted in the first count and the last
        // alike.
        try (Connection connection = driver.getConnection(server[0], server[1], server[2])) {
            // Long.MAX_VALUE as the limit makes the first count return at once.
            final long before = countConnections(connection, countQuery, server[1], Long.MAX_VALUE);
            // Three rounds, so that a connection left open on each call would add at least three.
            for (int i = 0; i < 3; i++) {
                assertTrue(((List<String>) driver.getDatabases(uri.getAuthority(), server[1], server[2])).size() > 0);
                driver.getTables(server[0], uri.getPath().substring(1), server[1], server[2]);
            }
            // Using before as the limit lets countConnections wait for closes that the server has
            // not yet registered.
            assertEquals(before, countConnections(connection, countQuery, server[1], before));
        }
    }

    /** Counts the user's connections, again for up to five seconds while more than the given number are left. */
    private static long countConnections(Connection connection, String query, String user, long expected) throws Exception {
        // Runs the query at most 51 times, 100 ms apart, and returns as soon as the count is at
        // most expected. After the last try it returns whatever it counts, so the caller's
        // assertEquals reports the difference.
        for (int i = 0; ; i++) {
            try (PreparedStatement statement = connection.prepareStatement(query)) {
                statement.setString(1, user);
                try (ResultSet resultSet = statement.executeQuery()) {
                    // COUNT(*) without GROUP BY always yields exactly one row, so the result of
                    // next is not checked.
                    resultSet.next();
                    if (resultSet.getLong(1) <= expected || i == 50) {
                        return resultSet.getLong(1);
                    }
                }
            }
            Thread.sleep(100);
        }
    }

    @Test
    void savedSessionLoadsAgain() throws Exception {
        final DatabaseDriver h2 = DatabaseDriverFactory.find("H2");
        final String[] server = {h2.getURL(null, "mem:sessiontest;DB_CLOSE_DELAY=-1", null, null), "sa", ""};
        execute(h2, server, new Object[]{"CREATE TABLE t (v INT)"}, new Object[]{"INSERT INTO t VALUES (?)", 7});
        // The value 7 must come back after a round trip through the session XML, so the driver,
        // URL, account and query all have to survive it; the close delay keeps the database for
        // the new connection.
        final DataSource restored = restore(new JDBCDataSource(h2, server[0], server[1], server[2], "SELECT v FROM t"));
        assertEquals(7, restored.load(null).getValueAt(0, 0));
    }

    /** The ODBC command's path, through the stand-in bridge that maps the data source name to PostgreSQL here. */
    @Test
    void odbcQueriesADataSourceName() throws Exception {
        final String[] server = postgresql();
        // The property is named odbc. plus the data source name, and its value is the PostgreSQL
        // URL with user and password as query parameters.
        System.setProperty("odbc.PostgreSQLTest", server[0] + "?user=" + server[1] + "&password=" + server[2]);
        final DatabaseDriver odbc = DatabaseDriverFactory.find("ODBC");
        // User and password are null because the account travels in the mapped URL.
        final String[] dataSourceName = {odbc.getURL("localhost", "PostgreSQLTest", null, null), null, null};
        execute(odbc, dataSourceName,
            new Object[]{"DROP TABLE IF EXISTS test"},
            new Object[]{"CREATE TABLE test (name TEXT, n INTEGER)"},
            new Object[]{"INSERT INTO test VALUES (?, ?), (?, ?)", "one", 1, "two", 2});
        assertTrue(((List<String>) odbc.getTables(dataSourceName[0], "PostgreSQLTest", null, null)).contains("test"));
        final TableModel table = load("ODBC", dataSourceName, "SELECT * FROM test ORDER BY n");
        assertEquals(2, table.getRowCount());
        assertEquals("two", table.getValueAt(1, 0));
    }
}
