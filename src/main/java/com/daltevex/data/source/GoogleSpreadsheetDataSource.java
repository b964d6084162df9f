/*
 * Loads a table from a Google spreadsheet, found by its title, through the GData spreadsheet
 * service. load signs in with the stored password or one asked for in a dialog, fetches the feed
 * of the account's spreadsheets, and serves the default worksheet of the first one whose title
 * matches through a SpreadsheetServiceTableModel. The sign-in host and the feed URL come from
 * system properties with built-in defaults. save records the account and spreadsheet name but not
 * the password, so a source rebuilt from that element asks for it when loaded.
 */
package com.daltevex.data.source;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.google.gdata.data.spreadsheet.SpreadsheetFeed;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;
import com.daltevex.application.ApplicationModel;
import com.daltevex.data.table.SpreadsheetServiceTableModel;
import com.daltevex.util.logging.Logging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class GoogleSpreadsheetDataSource extends AbstractDataSource {

    /** The feed of the user's spreadsheets; the setting <code>google.spreadsheets.url</code> replaces it. */
    private static final String SPREADSHEETS_URL = "http://spreadsheets.google.com/feeds/spreadsheets/private/full";

    private final String username;
    private final String password;
    private final String spreadsheetName;

    /**
     * Any of the three values may be null; a null password makes load ask the user.
     */
    public GoogleSpreadsheetDataSource(String username, String password, String spreadsheetName) {
        this.username = username;
        this.password = password;
        this.spreadsheetName = spreadsheetName;
    }

    public String getType() {
        return "GoogleSpreadsheet";
    }

    /**
     * Reads the attributes that save writes; since save leaves out "password", XOM returns null
     * for it and load will prompt.
     */
    public GoogleSpreadsheetDataSource(Element element) {
        this.username = element.getAttributeValue("username");
        this.password = element.getAttributeValue("password");
        this.spreadsheetName = element.getAttributeValue("spreadsheet");
    }

    public void save(File databasePath, Element rootElement) {
        Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", getType()));
        dataSource.addAttribute(new Attribute("username", username));
        // The password stays out of the file; loading the saved source asks for it
        dataSource.addAttribute(new Attribute("spreadsheet", spreadsheetName));
        rootElement.appendChild(dataSource);
    }

    /**
     * Returns null when no password is given, when signing in or the service fails (the error goes
     * to Logging), or when no spreadsheet has exactly this title; a malformed URL property
     * surfaces as an IOException.
     */
    public TableModel load(Component parent) throws IOException, SQLException {
        String accountPassword = password != null ? password : askPassword(parent);
        if (accountPassword == null) {
            return null;
        }
        SpreadsheetService service = createService();
        try {
            service.setUserCredentials(username, accountPassword);

            SpreadsheetFeed feed =
                service.getFeed(new URL(System.getProperty("google.spreadsheets.url", SPREADSHEETS_URL)),
                    SpreadsheetFeed.class);
            List spreadsheets = feed.getEntries();
            for (int i = 0; i < spreadsheets.size(); i++) {
                SpreadsheetEntry spreadsheet = (SpreadsheetEntry) spreadsheets.get(i);
                String spreadsheetTitle = spreadsheet.getTitle().getPlainText();
                // Title comparison is exact and case-sensitive, and the first match in feed order
                // wins.
                if (spreadsheetTitle.equals(spreadsheetName)) {
                    // Use the default worksheet.
                    WorksheetEntry worksheet = spreadsheet.getDefaultWorksheet();
                    URL cellFeedUrl = worksheet.getCellFeedUrl();
                    return new SpreadsheetServiceTableModel(service, cellFeedUrl);
                }
            }
        } catch (AuthenticationException e) {
            Logging.getInstance().process(parent, e);
        } catch (ServiceException e) {
            Logging.getInstance().process(parent, e);
        }

        return null;
    }

    /**
     * @return the password that the user enters for the account, or null if cancelled or there is no window to ask in
     */
    private String askPassword(Component parent) {
        if (parent == null || GraphicsEnvironment.isHeadless()) {
            return null;
        }
        JPasswordField passwordField = new JPasswordField(20);
        int option = JOptionPane.showConfirmDialog(parent, passwordField, "Password of " + username,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return option == JOptionPane.OK_OPTION ? new String(passwordField.getPassword()) : null;
    }

    /**
     * @return a spreadsheet service that signs in at the setting <code>google.accounts.url</code>, by default Google's
     */
    private static SpreadsheetService createService() throws MalformedURLException {
        URL accounts = new URL(System.getProperty("google.accounts.url", "https://www.google.com"));
        return new SpreadsheetService("sample-data", accounts.getProtocol(), accounts.getAuthority());
    }

    /**
     * Returns every spreadsheet title in feed order; unlike load, it lets sign-in and service
     * errors reach the caller.
     */
    public static List<String> listSpreadsheets(String username, String password) throws AuthenticationException, ServiceException, IOException {
        List<String> spreadsheetList = new ArrayList<String>();
        SpreadsheetService service = createService();
        service.setUserCredentials(username, password);

        SpreadsheetFeed feed =
            service.getFeed(new URL(System.getProperty("google.spreadsheets.url", SPREADSHEETS_URL)),
                SpreadsheetFeed.class);
        List spreadsheets = feed.getEntries();
        for (int i = 0; i < spreadsheets.size(); i++) {
            SpreadsheetEntry spreadsheet = (SpreadsheetEntry) spreadsheets.get(i);
            String spreadsheetTitle = spreadsheet.getTitle().getPlainText();
            spreadsheetList.add(spreadsheetTitle);
        }
        return spreadsheetList;
    }

    /**
     * Small demo: it loads with no parent, so no password dialog can appear, and shows the result
     * in a JTable inside a frame that exits the program when closed.
     */
    public static void main(String[] args) {
        try {
            GoogleSpreadsheetDataSource dataSource =
                new GoogleSpreadsheetDataSource("user@mail.example", "PASSWORD", "docking");

            final TableModel tm = dataSource.load(null);
            System.err.println(tm);

            // Create and set up the window.
            final JFrame frame = new JFrame("Quotes");
            frame.setSize(800, 600);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            final JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            final JTable quotesTable = new JTable(tm);
            quotesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            panel.add(new JScrollPane(quotesTable), BorderLayout.CENTER);

            frame.getContentPane().setLayout(new BorderLayout());
            frame.getContentPane().add(panel, BorderLayout.CENTER);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            frame.toFront();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Document getDocument(ApplicationModel applicationModel) {
        return null;
    }
}
