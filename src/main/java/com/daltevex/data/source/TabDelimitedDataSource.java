package com.daltevex.data.source;

import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.table.RowMajorTableModel;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.util.file.CharsetToolkit;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * <code>TabDelimitedDataSource</code> loads tab-delimited text: a line of column names, an optional line of types, then the rows.
 */
public class TabDelimitedDataSource extends FileURLDataSource {

    public TabDelimitedDataSource(File file) {
        super(file);
    }

    public TabDelimitedDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "TabDelimited";
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final BufferedInputStream in = openBufferedStream(checkContentPane(parent));
        final PerfectDataReader dataReader = new PerfectDataReader(new CharsetToolkit(in).getReader(), getTokenizerFactory(), true, false, "String");
        dataReader.setFileLoader(getResourceLoader());
        final TableModel model = new RowMajorTableModel(dataReader);
        in.close();
        // without a line of types, detect them as DataHelper does for plain text
        return dataReader.isHasClassHeader() ? model : new SimpleTableModel(model, true);
    }

    /**
     * @return the tokenizer that splits the lines into values
     */
    TokenizerFactory getTokenizerFactory() {
        return TokenizerFactory.getTabDelimitedInstance();
    }
}
