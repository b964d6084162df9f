/*
 * Base for data sources backed by a commons-vfs FileObject; it saves the object's type and URL as
 * a DataSource element and provides no layout document. Subclasses must set fileObject and supply
 * getType.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;

import java.io.File;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

public abstract class FileObjectDataSource extends AbstractDataSource {

    protected FileObject fileObject;

    /**
     * On a FileSystemException the trace is printed and, because appending is inside the try, no
     * element is added to rootElement; fileObject must be non-null here.
     */
    public void save(File databaseFile, Element rootElement) {
        Element dataSource = new Element("DataSource");
        try {
            dataSource.addAttribute(new Attribute("type", getType()));
            dataSource.addAttribute(new Attribute("url", fileObject.getURL().toExternalForm()));
            rootElement.appendChild(dataSource);
        } catch (FileSystemException e) {
            e.printStackTrace();
        }
    }

    protected abstract String getType();

    public Document getDocument(ApplicationModel applicationModel) {
        return null;
    }
}
