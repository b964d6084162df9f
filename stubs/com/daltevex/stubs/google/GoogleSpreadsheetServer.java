/*
 * Stand-in for the retired Google sign-in (ClientLogin) and spreadsheet feeds, on loopback. It signs in one user
 * and serves each given CSV file as a spreadsheet of one worksheet, titled with the file's name less its extension,
 * through the spreadsheet, worksheet and cell feeds that the gdata client reads.
 * <p>
 * Start: <code>java -cp ... com.daltevex.stubs.google.GoogleSpreadsheetServer PORT USER PASSWORD FILE.csv...</code>,
 * then point the library at it with <code>-Dgoogle.accounts.url=http://127.0.0.1:PORT
 * -Dgoogle.spreadsheets.url=http://127.0.0.1:PORT/feeds/spreadsheets/private/full</code>.
 */
package com.daltevex.stubs.google;

import com.daltevex.stubs.LoopbackHttpServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.commons.lang.text.StrTokenizer;

public class GoogleSpreadsheetServer extends LoopbackHttpServer {

    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String GS = "http://schemas.google.com/spreadsheets/2006";

    private final String user;
    private final String password;
    private final File[] files;
    /**
     * One random token is given back as SID, LSID and Auth alike, and it is the only value that
     * feed accepts. The ClientLogin service issued three distinct values instead.
     */
    private final String token = UUID.randomUUID().toString();

    public GoogleSpreadsheetServer(int port, String user, String password, File... files) throws IOException {
        super(port);
        this.user = user;
        this.password = password;
        this.files = files;
        server.createContext("/accounts/ClientLogin", this::signIn);
        server.createContext("/feeds/", this::feed);
        server.start();
    }

    private void signIn(HttpExchange exchange) throws IOException {
        final Map<String, String> form = parameters(exchange);
        if (user.equals(form.get("Email")) && password.equals(form.get("Passwd"))) {
            send(exchange, 200, "text/plain", "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
        } else {
            send(exchange, 403, "text/plain", "Error=BadAuthentication\n");
        }
    }

    /**
     * Serves <code>/feeds/spreadsheets/private/full</code>, <code>/feeds/worksheets/KEY/private/full/default</code>
     * and <code>/feeds/cells/KEY/default/private/full</code>, where KEY is the index of a file.
     */
    private void feed(HttpExchange exchange) throws IOException {
        if (!("GoogleLogin auth=" + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "text/plain", "Token invalid");
            return;
        }
        final String[] path = exchange.getRequestURI().getPath().split("/");
        final Element answer;
        if (path[2].equals("spreadsheets")) {
            answer = element("feed", "Available Spreadsheets", "/feeds/spreadsheets/private/full", null);
            for (int key = 0; key < files.length; key++) {
                final Element entry = element("entry", title(files[key]), "/feeds/spreadsheets/private/full/" + key, "spreadsheet");
                final Element content = new Element("content", ATOM);
                content.addAttribute(new Attribute("type", "application/atom+xml;type=feed"));
                content.addAttribute(new Attribute("src", getURL() + "/feeds/worksheets/" + key + "/private/full"));
                entry.appendChild(content);
                answer.appendChild(entry);
            }
        } else if (path[2].equals("worksheets")) {
            // Any worksheets URL answers with a single entry titled Sheet1. The service's
            // worksheets feed answered with a feed listing the spreadsheet's worksheets.
            answer = element("entry", "Sheet1", "/feeds/worksheets/" + path[3] + "/private/full/default", "worksheet");
            answer.appendChild(link(GS + "#cellsfeed", "/feeds/cells/" + path[3] + "/default/private/full"));
        } else {
            answer = element("feed", "Sheet1", "/feeds/cells/" + path[3] + "/default/private/full", null);
            final List<String> lines = Files.readAllLines(files[Integer.parseInt(path[3])].toPath(), StandardCharsets.UTF_8);
            for (int row = 1; row <= lines.size(); row++) {
                final String[] values = StrTokenizer.getCSVInstance(lines.get(row - 1)).getTokenArray();
                for (int col = 1; col <= values.length; col++) {
                    if (values[col - 1].length() > 0) {
                        answer.appendChild(cell(path[3], row, col, values[col - 1]));
                    }
                }
            }
        }
        send(exchange, 200, "application/atom+xml", answer.toXML());
    }

    private Element cell(String key, int row, int col, String value) {
        final Element entry = element("entry", "R" + row + "C" + col, "/feeds/cells/" + key + "/default/private/full/R" + row + "C" + col, "cell");
        final Element cell = new Element("gs:cell", GS);
        cell.addAttribute(new Attribute("row", String.valueOf(row)));
        cell.addAttribute(new Attribute("col", String.valueOf(col)));
        cell.addAttribute(new Attribute("inputValue", value));
        try {
            cell.addAttribute(new Attribute("numericValue", String.valueOf(Double.parseDouble(value))));
        } catch (NumberFormatException notNumeric) {
            // a text cell
        }
        cell.appendChild(value);
        entry.appendChild(cell);
        return entry;
    }

    private Element element(String name, String title, String id, String kind) {
        final Element element = new Element(name, ATOM);
        element.appendChild(child("id", getURL() + id));
        // Every element carries the same fixed updated time, whereas the service reported when
        // each item last changed.
        element.appendChild(child("updated", "2010-01-01T00:00:00.000Z"));
        if (kind != null) {
            final Element category = new Element("category", ATOM);
            category.addAttribute(new Attribute("scheme", GS));
            category.addAttribute(new Attribute("term", GS + "#" + kind));
            element.appendChild(category);
        }
        element.appendChild(child("title", title));
        return element;
    }

    private Element link(String rel, String path) {
        final Element link = new Element("link", ATOM);
        link.addAttribute(new Attribute("rel", rel));
        link.addAttribute(new Attribute("type", "application/atom+xml"));
        link.addAttribute(new Attribute("href", getURL() + path));
        return link;
    }

    private static Element child(String name, String text) {
        final Element child = new Element(name, ATOM);
        child.appendChild(text);
        return child;
    }

    private static String title(File file) {
        final String name = file.getName();
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    public static void main(String[] args) throws IOException {
        final File[] files = new File[args.length - 3];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(args[i + 3]);
        }
        final GoogleSpreadsheetServer server = new GoogleSpreadsheetServer(Integer.parseInt(args[0]), args[1], args[2], files);
        System.out.println("Google spreadsheets stand-in at " + server.getURL());
    }
}
