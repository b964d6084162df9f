package com.daltevex.data.serial;

import com.daltevex.data.source.InfoScopeObjectInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * An <code>ObjectInputStream</code> that reads streams written by older versions, resolving moved classes
 * as {@link InfoScopeObjectInputStream} does.
 */
public class DaltevexObjectInputStream extends InfoScopeObjectInputStream {

    public DaltevexObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
}
