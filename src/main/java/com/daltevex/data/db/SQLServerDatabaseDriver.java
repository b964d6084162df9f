/*
 * Names the Microsoft SQL Server JDBC driver class and prefix, and builds connection URLs in which
 * the database is given as a property instead of a path.
 */
package com.daltevex.data.db;

/**
 * Driver for Microsoft SQL Server, over Microsoft's JDBC driver.
 *
 */
public class SQLServerDatabaseDriver extends JDBCDatabaseDriver {

    public static boolean exist() {
        return isClassAvailable("com.microsoft.sqlserver.jdbc.SQLServerDriver");
    }

    @Override
    public String getClassName() {
        return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    }

    @Override
    public String getPrefix() {
        return "sqlserver";
    }

    @Override
    public String getURL(String host, String database, String user, String password) {
        String s = "jdbc:"  + getPrefix() + ":";
        if (host != null) {
            s += "//" + host;
        }
        if (database != null) {
            s += ";databaseName=" + database;
        }
        return s;
    }

    @Override
    public String toString() {
        return "Microsoft SQL Server";
    }
}
