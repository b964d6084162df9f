/*
 * Describes a set of ticker symbols that can be written to and rebuilt from XML, and loads them as
 * a YahooFinanceTableModel. save writes a DataSource element with a type attribute and one Symbol
 * child per symbol. The element constructor reads the same shape back, taking each Symbol child's
 * name attribute in document order.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.table.YahooFinanceTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * Yahoo! Finance Data Source
 */
public class YahooFinanceDataSource extends AbstractDataSource {
    /**
     * Symbols in the order given or found in XML; load passes this same array to the table model.
     */
    private final String[] symbols;

    public YahooFinanceDataSource(final String[] symbols) {
        super();
        this.symbols = symbols;
    }

    /**
     * Children not named Symbol are ignored. A Symbol without a name attribute adds a null entry,
     * since getAttributeValue returns null for a missing attribute.
     */
    public YahooFinanceDataSource(final Element element) {
        super();
        final List<String> symbolList = new ArrayList<String>();
        final Elements elements = element.getChildElements();
        for (int i = 0; i < elements.size(); i++) {
            final Element symbolElement = elements.get(i);
            if (symbolElement.getLocalName().equals("Symbol")) {
                symbolList.add(symbolElement.getAttributeValue("name"));
            }
        }
        symbols = new String[symbolList.size()];
        for (int i = 0; i < symbols.length; i++) {
              symbols[i] = symbolList.get(i);
        }
    }

    /**
     * The file argument is not used; the element is appended to the caller's root element.
     */
    public void save(final File file, final Element rootElement) {
        final Element indicatorsElement = new Element("DataSource");
        indicatorsElement.addAttribute(new Attribute("type", getTypeName()));
        for (String symbol : symbols) {
            final Element symbolElement = new Element("Symbol");
            symbolElement.addAttribute(new Attribute("name", symbol));
            indicatorsElement.appendChild(symbolElement);
        }
        rootElement.appendChild(indicatorsElement);

    }

    String getTypeName() {
        return "YahooFinance";
    }

    /**
     * A progress monitor is created only when a display is available. If the environment still
     * proves headless, the table model gets a null monitor. The maximum of Integer.MAX_VALUE gives
     * an open-ended range, and popup is decided after 50 ms.
     */
    public TableModel load(final Component parentComponent) throws IOException, SQLException {
        ProgressMonitor progressMonitor = null;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(parentComponent, "Retrieving indicators", "", 0, Integer.MAX_VALUE);
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
            } catch (HeadlessException ignored) {}
        }
        return new YahooFinanceTableModel(symbols, progressMonitor);
    }

    /**
     * This source has no settings document, so callers get null.
     */
    public Document getDocument(final ApplicationModel parent) {
        return null;
    }
}
