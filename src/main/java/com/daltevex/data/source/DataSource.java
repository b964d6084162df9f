package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.table.TableModel;

import nu.xom.Document;
import nu.xom.Element;

/**
 * A source of tabular data: a file, a URL, a database or a web service.
 */
public interface DataSource {

    /**
     * Loads the data.
     *
     * @param parent the component over which progress and questions are shown, or <code>null</code>
     */
    TableModel load(Component parent) throws IOException, SQLException;

    /**
     * @return the default layout document of this source for the application, or <code>null</code>
     */
    Document getDocument(ApplicationModel applicationModel);

    /**
     * Appends a <code>DataSource</code> element that describes this source to a session element.
     *
     * @param databasePath the session file, to which file paths are made relative
     */
    void save(File databasePath, Element rootElement);

    /**
     * @return the source that the data originally came from
     */
    DataSource getOriginalDataSource();
}
