/*
 * Detects columns of URL text and converts them to java.net.URL. isConvertable needs every
 * non-blank string to construct a URL, every other non-null value to be a URL already, and at
 * least one string to be present. convert writes each new URL at the same index, with null for
 * blanks and failures.
 */
package com.daltevex.data.type.convert;

import com.daltevex.type.convert.TypeConverter;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Converter to java.net.URL from common input.
 *
 */
public class ToURLTypeConverter implements TypeConverter {

    @Override
    public boolean isConvertable(Input input) {
        // A column already typed URL yields false.
        if (input.getType() == URL.class) {
            return false;
        }
        boolean allNulls = true;
        for (int i = 0; i < input.size(); i++) {
            Object object = input.get(i);
            if (object == null) {
                continue;
            } else if (object instanceof String) {
                String s = (String) object;

                // remove leading and trailing white spaces
                s = s.trim();

                if (!s.equals("")) {
                    allNulls = false;
                    boolean success = false;
                    try {
                        new URL(s);
                        success = true;
                    } catch (MalformedURLException e) {
                        success = false;
                    }
                    if (!success) {
                        return false;
                    }
                }
            } else if (!(object instanceof URL)) {
                return false;
            }
        }

        // False when only nulls and blank strings were seen.
        return !allNulls;
    }

    @Override
    public Class convert(Input from, Output to) {
        // Null entries are left unwritten and existing URL values are not replaced.
        for (int i = 0; i < from.size(); i++) {
            Object object = from.get(i);
            if (object == null) {
                continue;
            } else if (object instanceof String) {
                String s = (String) object;

                // remove leading and trailing white spaces
                s = s.trim();

                if (!s.equals("")) {
                    boolean success = false;
                    try {
                        to.set(i, new URL(s));
                        success = true;
                    } catch (MalformedURLException e) {
                        success = false;
                    }
                    if (!success) {
                        to.set(i, null);
                    }
                } else {
                    to.set(i, null);
                }
            } else if (!(object instanceof URL)) {
                to.set(i, null);
            }
        }

        return URL.class;
    }

    @Override
    public Class getType() {
        return URL.class;
    }
}
