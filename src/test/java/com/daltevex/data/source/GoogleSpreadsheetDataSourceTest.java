/*
 * Checks the Google spreadsheet data source against a local GoogleSpreadsheetServer built from CSV
 * files, so no real account is involved. One shared server is started before all tests and stopped
 * after them. Its URL is put into the google.accounts.url and google.spreadsheets.url system
 * properties before any data source is built. The last two tests each start a server of their own
 * for a single file and drive SpreadsheetServiceTableModel directly, through a SpreadsheetService
 * aimed at that server's host and port.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.table.SpreadsheetServiceTableModel;
import com.daltevex.stubs.google.GoogleSpreadsheetServer;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.IEntry;
import com.google.gdata.data.spreadsheet.Cell;
import com.google.gdata.data.spreadsheet.CellEntry;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Google spreadsheets, from the stand-in for the sign-in and the feeds on loopback.
 */
class GoogleSpreadsheetDataSourceTest {

    /**
     * Shared by every test that reaches the server only through the system properties; set in
     * start and stopped in stop.
     */
    private static GoogleSpreadsheetServer server;

    @BeforeAll
    static void start(@TempDir Path folder) throws Exception {
        // The first line of each CSV holds the column names, and the later lines are rows:
        // Borealis has an empty Berth, which the load test expects back as null, and 1200.5 is
        // expected back as a number.
        final File docking = folder.resolve("docking.csv").toFile();
        Files.writeString(docking.toPath(), "Ship,Berth,Tons\nAurora,3,1200.5\nBorealis,,800\n");
        final File other = folder.resolve("other.csv").toFile();
        Files.writeString(other.toPath(), "A\n1\n");
        // The files are given in the order docking, then other, which is the order
        // listsTheSpreadsheets expects back; the account and password here are the only ones the
        // tests sign in with.
        server = new GoogleSpreadsheetServer(0, "user@mail.example", "secret", docking, other);
        // Both URLs must be set before the tests run, since the data sources below are given no
        // server address of their own.
        System.setProperty("google.accounts.url", server.getURL());
        System.setProperty("google.spreadsheets.url", server.getURL() + "/feeds/spreadsheets/private/full");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void savedSessionKeepsTheAccountAndSpreadsheetButNotThePassword() throws Exception {
        final Element root = new Element("TreeMap");
        // save adds a DataSource child to root, which the next two assertions inspect for the user
        // name and for the absence of the password.
        new GoogleSpreadsheetDataSource("user@mail.example", "secret", "docking").save(new File("session.xml"), root);
        assertEquals("user@mail.example", root.getFirstChildElement("DataSource").getAttributeValue("username"));
        assertFalse(root.toXML().contains("secret"));
        // without a window to ask for the password in, nothing is loaded
        assertNull(DataSourceFactory.getDataSource(new File("session.xml"), root).load(null));
    }

    @Test
    void sessionWithThePasswordLoadsTheNamedSpreadsheetWithAllItsColumns() throws Exception {
        // Builds by hand the element that save writes, plus the password attribute that save
        // leaves out, so load can sign in without asking.
        final Element root = new Element("TreeMap");
        final Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", "GoogleSpreadsheet"));
        dataSource.addAttribute(new Attribute("username", "user@mail.example"));
        dataSource.addAttribute(new Attribute("password", "secret"));
        dataSource.addAttribute(new Attribute("spreadsheet", "docking"));
        root.appendChild(dataSource);
        // Trace for docking.csv: the header Ship,Berth,Tons gives 3 columns and two data rows
        // follow; row 1, column 1 is Borealis's empty Berth, hence null, and row 0, column 2 is
        // 1200.5, read as a Double.
        final TableModel table = DataSourceFactory.getDataSource(new File("session.xml"), root).load(null);
        assertEquals(3, table.getColumnCount());
        assertEquals(2, table.getRowCount());
        assertEquals("Tons", table.getColumnName(2));
        assertEquals("Borealis", table.getValueAt(1, 0));
        assertNull(table.getValueAt(1, 1));
        assertEquals(1200.5, table.getValueAt(0, 2));
    }

    @Test
    void listsTheSpreadsheets() throws Exception {
        assertEquals(Arrays.asList("docking", "other"), GoogleSpreadsheetDataSource.listSpreadsheets("user@mail.example", "secret"));
    }

    @Test
    void wrongPasswordLoadsNothing() throws Exception {
        // Only the password differs from the server's, so a null result shows that a failed
        // sign-in gives no table rather than an exception.
        assertNull(new GoogleSpreadsheetDataSource("user@mail.example", "guess", "docking").load(null));
    }

    @Test
    void emptySheetGivesAnEmptyTable(@TempDir Path folder) throws Exception {
        final File empty = folder.resolve("empty.csv").toFile();
        Files.writeString(empty.toPath(), "");
        // Needs its own server because the shared one has no empty sheet; the finally block stops
        // it even when an assertion fails.
        final GoogleSpreadsheetServer emptyServer = new GoogleSpreadsheetServer(0, "user@mail.example", "secret", empty);
        try {
            final URL site = new URL(emptyServer.getURL());
            // The service is aimed at the protocol and host:port taken from the server's URL.
            final SpreadsheetService service = new SpreadsheetService("test", site.getProtocol(), site.getAuthority());
            service.setUserCredentials("user@mail.example", "secret");
            final SpreadsheetServiceTableModel table = new SpreadsheetServiceTableModel(service, new URL(site, "/feeds/cells/0/default/private/full"));
            // An empty CSV must give zero rows and zero columns, with no header row taken from it.
            assertEquals(0, table.getRowCount());
            assertEquals(0, table.getColumnCount());
        } finally {
            emptyServer.stop();
        }
    }

    @Test
    void cellIsEditedWhereItIsShownInASheetAwayFromTheCorner(@TempDir Path folder) throws Exception {
        final File away = folder.resolve("away.csv").toFile();
        // The data sits one row down and one column right: the first line is blank and every other
        // line begins with an empty field. So Ship,Berth,Tons starts at the sheet's second row and
        // column, yet the table must show it from row 0, column 0, with 3 columns and 1 row.
        Files.writeString(away.toPath(), "\n,Ship,Berth,Tons\n,Aurora,,1200.5\n");
        final GoogleSpreadsheetServer awayServer = new GoogleSpreadsheetServer(0, "user@mail.example", "secret", away);
        try {
            final URL site = new URL(awayServer.getURL());
            // insert is answered here, in the client, keeping the row and column of the cell sent,
            // so setValueAt below does not depend on the server accepting writes.
            final SpreadsheetService service = new SpreadsheetService("test", site.getProtocol(), site.getAuthority()) {
                @Override
                @SuppressWarnings("unchecked")
                public <E extends IEntry> E insert(URL feedUrl, E entry) {
                    // the feed answers with the cell as written
                    final Cell cell = ((CellEntry) entry).getCell();
                    return (E) new CellEntry(Cell.createFullCell(cell.getRow(), cell.getCol(), cell.getInputValue(), null, cell.getInputValue()));
                }
            };
            service.setUserCredentials("user@mail.example", "secret");
            final SpreadsheetServiceTableModel table = new SpreadsheetServiceTableModel(service, new URL(site, "/feeds/cells/0/default/private/full"));
            assertEquals(3, table.getColumnCount());
            assertEquals(1, table.getRowCount());

            // the stand-in's cells have no edit link; an empty cell may be filled
            assertTrue(table.isCellEditable(0, 1));
            // Column 1 is Berth, which is empty for Aurora, while column 2 is Tons, which holds
            // 1200.5.
            assertFalse(table.isCellEditable(0, 2));

            // Reading the value back at row 0, column 1 and checking the header and the Aurora
            // cell shows that the write kept the sheet's offset and changed no other cell.
            table.setValueAt("3", 0, 1);
            assertEquals("3", table.getValueAt(0, 1));
            assertEquals("Ship", table.getColumnName(0));
            assertEquals("Aurora", table.getValueAt(0, 0));
        } finally {
            awayServer.stop();
        }
    }
}
