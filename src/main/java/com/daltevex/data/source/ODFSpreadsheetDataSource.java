/*
 * Loads one sheet of an OpenDocument spreadsheet as a table. The sheetName field is shared by load
 * and save. load reads it to pick the sheet, and when it is null or names no sheet, load replaces
 * it with the first sheet's name. save then writes it as a "sheet" attribute, so a save after a
 * load records the sheet that was actually read.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ODFTableTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;

import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

/**
 * <code>ODFSpreadsheetDataSource</code> loads a table from an OpenDocument spreadsheet.
 */
public class ODFSpreadsheetDataSource extends FileURLDataSource {

    /**
     * Null means the first sheet; load fills it in with the name of the sheet it falls back to.
     */
    private String sheetName;


    public ODFSpreadsheetDataSource(File file) {
        this(file, null);
    }

    public ODFSpreadsheetDataSource(URL url) {
        this(url, null);
    }

    /**
     * @param sheetName optional
     */
    public ODFSpreadsheetDataSource(File file, String sheetName) {
        super(file);
        this.sheetName = sheetName;
    }

    /**
     * @param sheetName optional
     */
    public ODFSpreadsheetDataSource(URL url, String sheetName) {
        super(url);
        this.sheetName = sheetName;
    }


    @Override
    public String getType() {
        return "ODFSpreadsheet";
    }

    @Override
    public void save(File databasePath, Element rootElement) {
        super.save(databasePath, rootElement);
        // The attribute goes on rootElement's last child, which must be the element that
        // super.save wrote for this source; nothing is added while no sheet name is known.
        if (sheetName != null) {
            ((Element) rootElement.getChild(rootElement.getChildCount() - 1)).addAttribute(new Attribute("sheet", sheetName));
        }
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        final OdfSpreadsheetDocument document;
        try {
            document = OdfSpreadsheetDocument.loadDocument(in);
        } catch (Exception e) {
            throw new IOException("Invalid format " + e, e);
        } finally {
            // The whole document is loaded by this point, so the stream can be closed whether
            // parsing succeeded or not.
            in.close();
        }

        // The named sheet, otherwise the first one
        OdfTable table = sheetName != null ? document.getTableByName(sheetName) : null;
        // For example, with sheetName "Q2" and no sheet of that name, getTableByName gives null,
        // so the first sheet is used and sheetName becomes its name.
        if (table == null) {
            final List<OdfTable> tables = document.getTableList();
            if (tables.isEmpty()) {
                // A document without sheets yields null rather than an empty model.
                return null;
            }
            table = tables.get(0);
            sheetName = table.getTableName();
        }
        return new ODFTableTableModel(table);
    }
}
