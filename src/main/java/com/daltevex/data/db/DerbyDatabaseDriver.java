/*
 * Configures an embedded JDBC driver whose URL has no host and asks for the database to be
 * created, and which upper-cases table names before dropping.
 */
package com.daltevex.data.db;

import java.sql.Connection;
import java.sql.SQLException;

public class DerbyDatabaseDriver extends JDBCDatabaseDriver {

    public static boolean exist() {
        return isClassAvailable("org.apache.derby.jdbc.EmbeddedDriver");
    }

    @Override
    public String getClassName() {
        return "org.apache.derby.jdbc.EmbeddedDriver";
    }

    @Override
    public String getPrefix() {
        return "derby";
    }

    @Override
    public String getURL(String host, String database, String user, String password) {
        // Host is ignored; database "db" gives "jdbc:derby:db;create=true", and a null database
        // gives just "jdbc:derby:".
        String s = "jdbc:"  + getPrefix() + ":";
        if (database != null) {
            s += database;
            s += ";create=true";
        }
        return s;
    }

    @Override
    public void dropTable(Connection connection, String table) throws SQLException {
        // The base drop compares the name exactly with metadata table names, so "t1" is looked up
        // and dropped as "T1".
        super.dropTable(connection, table.toUpperCase());
    }

    @Override
    public String toString() {
        return "Derby";
    }
}
