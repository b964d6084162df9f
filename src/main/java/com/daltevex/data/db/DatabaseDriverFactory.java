/*
 * Builds, once at class load, a fixed registry of database drivers whose JDBC driver class can be
 * found, and lets callers look one up by display name. The static block probes each candidate in a
 * set order and adds an instance only when its exist() check passes. The first driver added
 * becomes the default. Lookups compare against each driver's toString(), so the display name is
 * also the lookup key.
 */
package com.daltevex.data.db;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDriverFactory {

    /**
     * First registered driver, or null when no probe succeeded; assigned only in the static block.
     */
    private static DatabaseDriver defaultDriver;
    private static final List<DatabaseDriver> drivers = new ArrayList<DatabaseDriver>();

    public static DatabaseDriver getDefault() {
        return defaultDriver;
    }

    /**
     * Hands out the backing list itself, in registration order, not a copy.
     */
    public static Iterable<DatabaseDriver> getDatabaseDrivers() {
        return drivers;
    }

    /**
     * Linear search by exact, case-sensitive display name; an unknown or null type falls back to
     * the default, which can itself be null. Example: "H2" matches the H2 driver while "h2"
     * returns the default.
     */
    public static DatabaseDriver get(String type) {
        for (DatabaseDriver database : drivers) {
            if (database.toString().equals(type)) {
                return database;
            }
        }
        return getDefault();
    }

    /**
     * Same search as get, but returns null on no match so a caller can tell a missing driver from
     * the default.
     */
    public static DatabaseDriver find(String type) {
        for (DatabaseDriver database : drivers) {
            if (database.toString().equals(type)) {
                return database;
            }
        }
        return null;
    }

    static {
        // Each probe has its own try so one failure skips only that driver. NoClassDefFoundError,
        // raised when a class a driver depends on cannot be found, is swallowed silently; any
        // other failure is printed and the remaining probes still run.
        try {
            if (MySQLDatabaseDriver.exist()) {
                drivers.add(new MySQLDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (OracleDatabaseDriver.exist()) {
                drivers.add(new OracleDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (SQLServerDatabaseDriver.exist()) {
                drivers.add(new SQLServerDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (JTDSSQLServerDatabaseDriver.exist()) {
                drivers.add(new JTDSSQLServerDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (PostgreSQLDatabaseDriver.exist()) {
                drivers.add(new PostgreSQLDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (DB2DatabaseDriver.exist()) {
                drivers.add(new DB2DatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (MaxDBDatabaseDriver.exist()) {
                drivers.add(new MaxDBDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (PostGISDatabaseDriver.exist()) {
                drivers.add(new PostGISDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (DerbyDatabaseDriver.exist()) {
                drivers.add(new DerbyDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (H2DatabaseDriver.exist()) {
                drivers.add(new H2DatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (HSQLDBDatabaseDriver.exist()) {
                drivers.add(new HSQLDBDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (ODBCDatabaseDriver.exist()) {
                drivers.add(new ODBCDatabaseDriver());
            }
        } catch (NoClassDefFoundError ignored) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Runs after every probe, so the default is the earliest successful probe in the order
        // above; an empty list leaves it null, and get then returns null for any name.
        if (drivers.size() > 0) {
            defaultDriver = drivers.get(0);
        } else {
            defaultDriver = null;
        }
    }

}
