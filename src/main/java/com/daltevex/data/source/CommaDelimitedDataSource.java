package com.daltevex.data.source;

import com.daltevex.data.reader.TokenizerFactory;

import java.io.File;
import java.net.URL;

/**
 * <code>CommaDelimitedDataSource</code> loads comma-delimited text: a line of column names, an optional line of types, then the rows.
 */
public class CommaDelimitedDataSource extends TabDelimitedDataSource {

    public CommaDelimitedDataSource(File file) {
        super(file);
    }

    public CommaDelimitedDataSource(URL url) {
        super(url);
    }


    @Override
    public String getType() {
        return "CommaDelimited";
    }

    @Override
    TokenizerFactory getTokenizerFactory() {
        return TokenizerFactory.getCommaDelimitedInstance();
    }
}
