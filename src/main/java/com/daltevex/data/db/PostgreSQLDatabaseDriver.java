/*
 * Names the PostgreSQL JDBC driver class and the postgresql URL prefix; building the URL is left
 * to JDBCDatabaseDriver, and exist asks isClassAvailable about the driver class.
 */
package com.daltevex.data.db;

/**
 * Driver for PostgreSQL.
 *
 */
public class PostgreSQLDatabaseDriver extends JDBCDatabaseDriver {

    public static boolean exist() {
        return isClassAvailable("org.postgresql.Driver");
    }

    @Override
    public String getClassName() {
        return "org.postgresql.Driver";
    }

    @Override
    public String getPrefix() {
        return "postgresql";
    }

    @Override
    public String toString() {
        return "PostgreSQL";
    }
}
