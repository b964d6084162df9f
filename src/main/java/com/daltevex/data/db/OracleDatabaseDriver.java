/*
 * Names the Oracle thin JDBC driver class and prefix, and builds its connection URLs; exist asks
 * isClassAvailable about that driver class name.
 */
package com.daltevex.data.db;

/**
 * Driver for Oracle, over the thin JDBC driver.
 *
 */
public class OracleDatabaseDriver extends JDBCDatabaseDriver {

    public static boolean exist() {
        return isClassAvailable("oracle.jdbc.OracleDriver");
    }

    @Override
    public String getClassName() {
        return "oracle.jdbc.OracleDriver";
    }

    @Override
    public String getPrefix() {
        return "oracle:thin";
    }

    @Override
    public String getURL(String host, String database, String user, String password) {
        // For host "db:1521" and database "ORCL" the result is jdbc:oracle:thin:@//db:1521/ORCL;
        // user and password are never put into the URL.
        String s = "jdbc:"  + getPrefix() + ":@";
        if (host != null) {
            s += "//" + host;
        }
        if (database != null) {
            s += "/" + database;
        }
        return s;
    }

    @Override
    public String toString() {
        return "Oracle";
    }
}
