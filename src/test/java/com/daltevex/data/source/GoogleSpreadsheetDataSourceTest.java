package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.daltevex.stubs.google.GoogleSpreadsheetServer;

import java.io.File;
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

    private static GoogleSpreadsheetServer server;

    @BeforeAll
    static void start(@TempDir Path folder) throws Exception {
        final File docking = folder.resolve("docking.csv").toFile();
        Files.writeString(docking.toPath(), "Ship,Berth,Tons\nAurora,3,1200.5\nBorealis,,800\n");
        final File other = folder.resolve("other.csv").toFile();
        Files.writeString(other.toPath(), "A\n1\n");
        server = new GoogleSpreadsheetServer(0, "user@mail.example", "secret", docking, other);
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
        new GoogleSpreadsheetDataSource("user@mail.example", "secret", "docking").save(new File("session.xml"), root);
        assertEquals("user@mail.example", root.getFirstChildElement("DataSource").getAttributeValue("username"));
        assertFalse(root.toXML().contains("secret"));
        // without a window to ask for the password in, nothing is loaded
        assertNull(DataSourceFactory.getDataSource(new File("session.xml"), root).load(null));
    }

    @Test
    void sessionWithThePasswordLoadsTheNamedSpreadsheetWithAllItsColumns() throws Exception {
        final Element root = new Element("TreeMap");
        final Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", "GoogleSpreadsheet"));
        dataSource.addAttribute(new Attribute("username", "user@mail.example"));
        dataSource.addAttribute(new Attribute("password", "secret"));
        dataSource.addAttribute(new Attribute("spreadsheet", "docking"));
        root.appendChild(dataSource);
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
        assertNull(new GoogleSpreadsheetDataSource("user@mail.example", "guess", "docking").load(null));
    }
}
