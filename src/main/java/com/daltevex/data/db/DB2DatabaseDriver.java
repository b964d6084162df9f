/*
 * Registers a JDBC driver by class name with URL prefix "db2"; URL building, connections, metadata
 * and table SQL all come unchanged from the JDBC base.
 */
package com.daltevex.data.db;

/**
 * Driver for DB2.
 *
 */
public class DB2DatabaseDriver extends JDBCDatabaseDriver {

    public static boolean exist() {
        return isClassAvailable("com.ibm.db2.jcc.DB2Driver");
    }

    @Override
    public String getClassName() {
        return "com.ibm.db2.jcc.DB2Driver";
    }

    @Override
    public String getPrefix() {
        return "db2";
    }

    @Override
    public String toString() {
        return "IBM DB2";
    }

}
