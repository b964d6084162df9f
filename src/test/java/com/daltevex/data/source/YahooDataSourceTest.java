/*
 * Runs a local YahooFinanceServer that serves a three-company CSV and points both service URLs at
 * it through system properties, so the quote source and the industry-browser source load over
 * loopback. Each test passes its source through JDBCDataSourceTest.restore before loading it, and
 * then checks the numbers parsed from the CSV text.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.daltevex.stubs.yahoo.YahooFinanceServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Yahoo! Finance quotes and industry browser, from the stand-in on loopback.
 */
class YahooDataSourceTest {

    private static YahooFinanceServer server;

    @BeforeAll
    static void start(@TempDir Path folder) throws Exception {
        final File quotes = folder.resolve("quotes.csv").toFile();
        // The values include size suffixes (B, M, K), signed percentages and N/A, which the tests
        // check are turned into numbers or null.
        Files.writeString(quotes.toPath(), "s0,n0,x0,j1,p2,v0,sector,industry\n"
            + "ACME,Acme Corp,NYQ,12.5B,-1.25%,1200,Technology,Gadgets\n"
            + "GLOB,Globex,NMS,800M,+0.50%,N/A,Technology,Software\n"
            + "INIT,Initech,NMS,3.1B,0.00%,5K,Technology,Software\n");
        server = new YahooFinanceServer(0, quotes);
        System.setProperty("yahoo.quotes.url", server.getURL() + "/d/quotes.csv");
        // Both properties are set before any test runs, so both sources reach this server.
        System.setProperty("yahoo.yql.url", server.getURL() + "/v1/public/yql");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void savedSessionQuotesAllSymbolsOverSeveralPages() throws Exception {
        // Sixty symbols, with the two the server knows at positions 0 and 55; every symbol must
        // still give a row.
        final String[] symbols = new String[60];
        for (int i = 0; i < symbols.length; i++) {
            symbols[i] = "S" + i;
        }
        symbols[0] = "ACME";
        symbols[55] = "GLOB";
        final TableModel table = JDBCDataSourceTest.restore(new YahooFinanceDataSource(symbols)).load(null);
        assertEquals(60, table.getRowCount());
        assertEquals("Acme Corp", table.getValueAt(0, 2));
        // 12.5B reads as 12.5e9, and -1.25% reads as -1.25.
        assertEquals(12.5e9, table.getValueAt(0, 3));
        assertEquals(-1.25, table.getValueAt(0, 6));
        assertEquals(800e6, table.getValueAt(55, 3));
        assertNull(table.getValueAt(55, 41));
        // S1 is unknown to the server, so its cells are null but its row is kept.
        assertNull(table.getValueAt(1, 3));
    }

    @Test
    void savedIndustryBrowserListsCompaniesBySectorAndIndustry() throws Exception {
        final TableModel table = JDBCDataSourceTest.restore(new YahooIndustryBrowserDataSource()).load(null);
        assertEquals(3, table.getRowCount());
        assertEquals("Sector", table.getColumnName(0));
        assertEquals("Industry", table.getColumnName(1));
        assertEquals("Technology", table.getValueAt(2, 0));
        assertEquals("Software", table.getValueAt(2, 1));
        assertEquals("INIT", table.getValueAt(2, 2));
        // The 5K in the INIT row becomes 5000.0.
        assertEquals(5000.0, table.getValueAt(2, 43));
    }
}
