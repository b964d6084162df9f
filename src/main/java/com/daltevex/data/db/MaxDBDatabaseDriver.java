/*
 * Registers a driver by class name with URL prefix "sapdb"; URL building, metadata and SQL
 * generation all come unchanged from the JDBC base.
 */
package com.daltevex.data.db;

public class MaxDBDatabaseDriver extends JDBCDatabaseDriver {

    public static boolean exist() {
        return isClassAvailable("com.sap.dbtech.jdbc.DriverSapDB");
    }

    @Override
    public String getClassName() {
        return "com.sap.dbtech.jdbc.DriverSapDB";
    }

    @Override
    public String getPrefix() {
        return "sapdb";
    }

    @Override
    public String toString() {
        return "SAP MaxDB";
    }
}
