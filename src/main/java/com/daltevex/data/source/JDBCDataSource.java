/*
 * Loads a table from the result of one SQL query, connecting through a DatabaseDriver with a
 * stored URL, user name and password. Settings come either from the constructor arguments or from
 * a DataSource element's attributes, and save writes the same attributes back, so the two
 * round-trip. load opens a connection, runs the prepared query, builds the table and keeps the
 * result metadata. createPreparedStatement and createTableModel are the steps a subclass can
 * replace. With closeAfterLoad false, the statement and connection stay open for the caller
 * through getConnection.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.db.DatabaseDriverFactory;
import com.daltevex.data.db.OracleDatabaseDriver;
import com.daltevex.data.table.RowMajorTableModel;
import com.daltevex.util.logging.Logging;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class JDBCDataSource extends AbstractDataSource {

    private final String url;

    private final String username;

    private final String password;

    private final String query;

    protected final DatabaseDriver driver;

    /**
     * Connection from the latest load. It is already closed when that load closed after itself.
     */
    private Connection connection;

    /**
     * Result metadata from the latest successful load, and null before one.
     */
    private ResultSetMetaData metaData;

    public JDBCDataSource(DatabaseDriver driver, String url, String username, String password, String query) {
        this.driver = driver;
        this.url = url;
        this.username = username;
        this.password = password;
        this.query = query;
    }

    public JDBCDataSource(Element element) {
        url = element.getAttributeValue("url");
        username = element.getAttributeValue("username");
        password = element.getAttributeValue("password");
        query = element.getAttributeValue("query");
        // The driver is looked up by the name that save stores from driver.toString().
        driver = DatabaseDriverFactory.find(element.getAttributeValue("driver"));
    }

    public void save(File databasePath, Element element) {
        Element dataSourceElement = new Element("DataSource");
        // getSourceType lets a subclass store its own type name while keeping these attributes.
        dataSourceElement.addAttribute(new Attribute("type", getSourceType()));
        dataSourceElement.addAttribute(new Attribute("url", url));
        dataSourceElement.addAttribute(new Attribute("username", username));
        dataSourceElement.addAttribute(new Attribute("password", password));
        dataSourceElement.addAttribute(new Attribute("query", query));
        dataSourceElement.addAttribute(new Attribute("driver", driver.toString()));
        element.appendChild(dataSourceElement);
    }

    String getSourceType() {
        return "JDBC";
    }

    public TableModel load(Component parentComponent) throws IOException, SQLException {
        return load(parentComponent, true);
    }

    /**
     * Failures in connecting, querying or building the table go to Logging, and the method returns
     * null instead of throwing them.
     */
    public TableModel load(Component parentComponent, boolean closeAfterLoad) throws IOException, SQLException {
        int progress = 0;
        ProgressMonitor progressMonitor = null;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(parentComponent, "Scanning file system", "", 0, Integer.MAX_VALUE);
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
                // The monitor counts a single step, the query. The 50 ms delays let it pop up
                // early on a slow query.
                progressMonitor.setMaximum(1);
            } catch (HeadlessException ex) {
                // no need to care if we miss the progress monitor here
            }
        }

        TableModel table = null;

        try {
            connection = driver.getConnection(url, username, password);
            final PreparedStatement statement = createPreparedStatement(connection);
            ResultSet resultSet = statement.executeQuery();
            // When the load closes afterwards, createTableModel must take all the rows it needs
            // before the statement and connection are closed.
            table = createTableModel(resultSet);
            metaData = resultSet.getMetaData();
            if (closeAfterLoad) {
                statement.close();
                connection.close();
            }
        } catch (Exception ex) {
            Logging.getInstance().process(parentComponent, ex);
        } finally {
            // Runs on success and on failure, so progress reaches the maximum of 1 and the monitor
            // closes either way.
            progress++;
            if (progressMonitor != null) {
                progressMonitor.setProgress(progress);
            }
        }

        return table;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Override to change how rows become a table. The result set is still open when this runs.
     */
    protected TableModel createTableModel(ResultSet resultSet) throws SQLException {
        return new RowMajorTableModel(driver, resultSet);
    }

    /**
     * Override to add parameters or to change how the query is prepared. The default prepares the
     * stored query unchanged.
     */
    public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
        return connection.prepareStatement(query);
    }

    public Document getDocument(ApplicationModel applicationModel) {
        return null;
    }

    public ResultSetMetaData getMeta() {
        return metaData;
    }

    public DatabaseMetaData getDatabaseMetaData() throws SQLException {
        // Opens a new connection through the driver on each call, separate from the one that load
        // keeps.
        return driver.getConnection(url, username, password).getMetaData();
    }

    /**
     * Manual check against an Oracle server whose host comes from a system property. It lists
     * databases and tables, then runs a query through load.
     */
    public static void main(String[] args) {
        // the Oracle server's host, a setting: -Doracle.host=...
        final String host = System.getProperty("oracle.host", "127.0.0.1");
        OracleDatabaseDriver driver = new OracleDatabaseDriver();
        try {
            for (String s : driver.getDatabases(host, "HR", "hr"))
                System.err.println(s);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            for (String s : driver.getTables(driver.getURL(host, "HR", "HR", "hr"), "HR", "HR", "hr")) {
                System.err.println(s);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        JDBCDataSource dataSource = new JDBCDataSource(driver, "jdbc:oracle:thin:@" + host, "HR", "hr", "SELECT * FROM EPR");
        try {
            dataSource.load(null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
