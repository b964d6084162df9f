/*
 * Stand-in for the retired Yahoo! Finance web services, on loopback: the quote service <code>/d/quotes.csv</code>
 * and the sector and industry tables of the query service <code>/v1/public/yql</code>, answered from a local CSV
 * file. The first line of the file names its columns: quote tags (<code>s0</code> the symbol, <code>n0</code> the
 * name, <code>x0</code> the exchange, <code>j1</code> the market capitalization, ...) and <code>sector</code> and
 * <code>industry</code>. A tag that the file lacks, and a symbol that it lacks, are answered with N/A.
 * <p>
 * Start: <code>java -cp ... com.daltevex.stubs.yahoo.YahooFinanceServer PORT FILE</code>, then point the library at
 * it with <code>-Dyahoo.quotes.url=http://127.0.0.1:PORT/d/quotes.csv -Dyahoo.yql.url=http://127.0.0.1:PORT/v1/public/yql</code>.
 */
package com.daltevex.stubs.yahoo;

import com.daltevex.stubs.LoopbackHttpServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

import org.apache.commons.lang.text.StrTokenizer;

public class YahooFinanceServer extends LoopbackHttpServer {

    /** The rows of a quote answer. */
    private static final int ROWS = 50;

    private final List<String> columns;
    private final Map<String, List<String>> rows = new LinkedHashMap<String, List<String>>();
    private final List<String> industries = new ArrayList<String>();

    public YahooFinanceServer(int port, File file) throws IOException {
        super(port);
        final List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        columns = Arrays.asList(StrTokenizer.getCSVInstance(lines.get(0)).getTokenArray());
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().length() > 0) {
                final List<String> row = Arrays.asList(StrTokenizer.getCSVInstance(line).getTokenArray());
                rows.put(row.get(columns.indexOf("s0")), row);
                if (!industries.contains(value(row, "industry"))) {
                    industries.add(value(row, "industry"));
                }
            }
        }
        server.createContext("/d/quotes.csv", this::quotes);
        server.createContext("/v1/public/yql", this::query);
        server.start();
    }

    private String value(List<String> row, String column) {
        final int i = columns.indexOf(column);
        return row == null || i < 0 || i >= row.size() ? "N/A" : row.get(i);
    }

    /**
     * Answers one CSV line for each of the symbols asked, from the row offset <code>h</code> on.
     */
    private void quotes(HttpExchange exchange) throws IOException {
        final Map<String, String> parameters = parameters(exchange);
        final String[] symbols = parameters.get("s").split(",");
        final String tags = parameters.get("f");
        final int offset = Integer.parseInt(parameters.getOrDefault("h", "0"));
        final StringBuilder answer = new StringBuilder();
        for (int i = offset; i < Math.min(symbols.length, offset + ROWS); i++) {
            for (int t = 0; t + 2 <= tags.length(); t += 2) {
                final String tag = tags.substring(t, t + 2);
                answer.append(t > 0 ? "," : "").append('"');
                answer.append(tag.equals("s0") ? symbols[i] : value(rows.get(symbols[i]), tag)).append('"');
            }
            answer.append("\r\n");
        }
        send(exchange, 200, "text/csv", answer.toString());
    }

    /**
     * Answers the query of all sectors with their industries, or of the companies of the industries whose ids it names.
     */
    private void query(HttpExchange exchange) throws IOException {
        final String query = parameters(exchange).get("q");
        final Element results = new Element("results");
        if (query.contains("yahoo.finance.sectors")) {
            final Map<String, Element> sectors = new LinkedHashMap<String, Element>();
            for (List<String> row : rows.values()) {
                final String name = value(row, "sector");
                if (!sectors.containsKey(name)) {
                    sectors.put(name, element("sector", "name", name));
                    results.appendChild(sectors.get(name));
                }
                final Element sector = sectors.get(name);
                final String id = String.valueOf(industries.indexOf(value(row, "industry")) + 1);
                if (sector.query("industry[@id='" + id + "']").size() == 0) {
                    final Element industry = element("industry", "name", value(row, "industry"));
                    industry.addAttribute(new Attribute("id", id));
                    sector.appendChild(industry);
                }
            }
        } else if (query.contains("yahoo.finance.industry")) {
            final Matcher ids = Pattern.compile("\"(\\d+)\"").matcher(query);
            while (ids.find()) {
                final int id = Integer.parseInt(ids.group(1));
                if (id >= 1 && id <= industries.size()) {
                    final Element industry = element("industry", "name", industries.get(id - 1));
                    industry.addAttribute(new Attribute("id", ids.group(1)));
                    for (List<String> row : rows.values()) {
                        if (value(row, "industry").equals(industries.get(id - 1))) {
                            final Element company = element("company", "name", value(row, "n0"));
                            company.addAttribute(new Attribute("symbol", value(row, "s0")));
                            industry.appendChild(company);
                        }
                    }
                    results.appendChild(industry);
                }
            }
        } else {
            send(exchange, 400, "text/plain", "Unknown table");
            return;
        }
        final Element root = new Element("query");
        root.appendChild(results);
        send(exchange, 200, "text/xml", new Document(root).toXML());
    }

    private static Element element(String name, String attribute, String value) {
        final Element element = new Element(name);
        element.addAttribute(new Attribute(attribute, value));
        return element;
    }

    public static void main(String[] args) throws IOException {
        final YahooFinanceServer server = new YahooFinanceServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Yahoo! Finance stand-in at " + server.getURL());
    }
}
