/*
 * Loads a YahooIndustryBrowserTableModel with an optional progress monitor. The source has no
 * configuration: the element constructor ignores its argument, and save writes only a DataSource
 * element carrying the type attribute.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.table.YahooIndustryBrowserTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

/**
 * Yahoo! industry browser data source
 */
public class YahooIndustryBrowserDataSource extends AbstractDataSource {
    public YahooIndustryBrowserDataSource() {
    }

    public YahooIndustryBrowserDataSource(final Element element) {

    }

    /**
     * The file argument is unused; only the type is recorded, which is all the element constructor
     * needs to rebuild this source.
     */
    public void save(final File file, final Element rootElement) {
        final Element indicatorsElement = new Element("DataSource");
        indicatorsElement.addAttribute(new Attribute("type", getTypeName()));
        rootElement.appendChild(indicatorsElement);
    }

    String getTypeName() {
        return "YahooIndustryBrowser";
    }

    /**
     * The monitor is built only when not headless, with an open-ended range and a 50 ms popup
     * delay. A ParsingException from the table model is wrapped so callers see an IOException.
     */
    public TableModel load(final Component component) throws IOException, SQLException {
        ProgressMonitor progress = null;
        if (!GraphicsEnvironment.isHeadless()) {
            progress = new ProgressMonitor(component, "Retrieving indicators", "", 0, Integer.MAX_VALUE);
            progress.setMillisToDecideToPopup(50);
            progress.setMillisToPopup(50);
        }
        try {
            return new YahooIndustryBrowserTableModel(progress);
        } catch (ParsingException e) {
            throw new IOException(e);
        }
    }

    /**
     * No settings document accompanies this source.
     */
    public Document getDocument(final ApplicationModel application) {
        return null;
    }
}
