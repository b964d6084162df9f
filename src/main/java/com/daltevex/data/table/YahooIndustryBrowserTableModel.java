/*
 * Builds a table of companies grouped by sector and industry from XML query results. The
 * constructor asks the query service for all sectors. For each sector it then sends one query
 * covering all that sector's industries and records each company symbol's sector and industry
 * names in industries. It then fetches quotes for all symbols through YahooFinanceTableModel into
 * stocks. Columns 0 and 1 come from industries, and the remaining columns are the quote columns
 * shifted by two.
 */
package com.daltevex.data.table;

import com.daltevex.data.table.YahooFinanceTableModel.Stock;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ProgressMonitor;

import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;

/**
 * A table model holding the companies of the Yahoo! Finance industry browser, with the sector and industry of each
 * company and its stock quote. The sectors and industries are read as XML from the Yahoo! query service, whose URL is
 * the setting <code>yahoo.yql.url</code>.
 */
public class YahooIndustryBrowserTableModel extends AbstractTableModel {
    /**
     * Keyed by company symbol, each value is {sector name, industry name}. Insertion order is
     * kept, and a symbol seen in several industries keeps its first position but holds the last
     * names put.
     */
    private final Map<String, String[]> industries = new LinkedHashMap<String, String[]>();
    private final List<Stock> stocks;

    /**
     * Creates a table model of all companies of all industries.
     */
    public YahooIndustryBrowserTableModel(final ProgressMonitor monitor) throws IOException, ParsingException {
        final Elements sectors = query("select * from yahoo.finance.sectors");
        if (monitor != null) {
            monitor.setMaximum(sectors.size());
        }
        // The loop stops early once the monitor is cancelled; quotes are still fetched for the
        // symbols gathered so far.
        for (int i = 0; i < sectors.size() && (monitor == null || !monitor.isCanceled()); i++) {
            final Element sector = sectors.get(i);
            if (monitor != null) {
                monitor.setNote(sector.getAttributeValue("name"));
                monitor.setProgress(i);
            }
            final StringBuffer ids = new StringBuffer();
            final Elements industryElements = sector.getChildElements("industry");
            for (int j = 0; j < industryElements.size(); j++) {
                // Builds a quoted, comma-separated list for the IN clause; for example, ids 112
                // and 113 give "112","113".
                ids.append(j > 0 ? "," : "").append('"').append(industryElements.get(j).getAttributeValue("id")).append('"');
            }
            final Elements companyIndustries = query("select * from yahoo.finance.industry where id in (" + ids + ")");
            for (int j = 0; j < companyIndustries.size(); j++) {
                final Element industry = companyIndustries.get(j);
                final Elements companies = industry.getChildElements("company");
                for (int k = 0; k < companies.size(); k++) {
                    industries.put(companies.get(k).getAttributeValue("symbol"),
                        new String[]{sector.getAttributeValue("name"), industry.getAttributeValue("name")});
                }
            }
        }
        // The rows come from stocks; getValueAt looks up each stock's symbol in industries to fill
        // the first two columns.
        stocks = YahooFinanceTableModel.getStocks(industries.keySet().toArray(new String[0]), monitor);
    }

    private static Elements query(String query) throws IOException, ParsingException {
        // The system property replaces the default endpoint when set; the query and env values are
        // both URL-encoded.
        final String url = System.getProperty("yahoo.yql.url", "http://query.yahooapis.com/v1/public/yql")
            + "?q=" + URLEncoder.encode(query, "UTF-8")
            + "&env=" + URLEncoder.encode("store://datatables.org/alltableswithkeys", "UTF-8");
        // The result elements are the children of the "results" element under the response root.
        return new Builder().build(url).getRootElement().getFirstChildElement("results").getChildElements();
    }

    public int getRowCount() {
        return stocks.size();
    }

    public int getColumnCount() {
        // Two leading columns for sector and industry, ahead of the quote columns.
        return YahooFinanceTableModel.getQuoteColumnCount() + 2;
    }

    public Object getValueAt(int row, int column) {
        final Stock stock = stocks.get(row);
        if (column < 2) {
            // The column index picks from the two-element array: 0 for the sector, 1 for the
            // industry.
            return industries.get(stock.getSymbol())[column];
        }
        // Quote columns are shifted by two so YahooFinanceTableModel sees its own column
        // numbering.
        return YahooFinanceTableModel.getValue(column - 2, stock);
    }

    @Override
    public Class getColumnClass(int column) {
        return column < 2 ? String.class : YahooFinanceTableModel.getPropertyClass(column - 2);
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Sector";
            case 1:
                return "Industry";
            default:
                return YahooFinanceTableModel.getPropertyName(column - 2);
        }
    }
}
