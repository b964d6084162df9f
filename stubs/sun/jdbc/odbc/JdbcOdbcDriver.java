/*
 * Stand-in for the JDBC-ODBC bridge, which Java no longer ships. It takes URLs <code>jdbc:odbc:NAME</code>, maps the
 * data source name NAME to the JDBC URL given by the setting <code>odbc.NAME</code> (a system property, e.g.
 * <code>-Dodbc.PostgreSQLTest=jdbc:postgresql://127.0.0.1/daltevex?user=daltevex&password=daltevex</code>) and
 * hands the connection on to the driver of that URL.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        final String name = url.substring(PREFIX.length());
        final String target = System.getProperty("odbc." + name);
        if (target == null) {
            throw new SQLException("Data source name not found: " + name + " (set odbc." + name + " to a JDBC URL)");
        }
        return DriverManager.getConnection(target, info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
