/*
 * Detects columns of HTML-style color strings and converts them to java.awt.Color through
 * ColorHelper.parseHTMLColor. isConvertable requires every non-blank string to pass a length test
 * and parse, and allows non-string values only if they are already Color. convert writes the
 * parsed Color at the same index, or null for blank or unparseable text.
 */
package com.daltevex.data.type.convert;

import com.daltevex.helper.ColorHelper;
import com.daltevex.type.convert.TypeConverter;

import java.awt.Color;

/**
 * Converter to java.awt.Color from common input.
 *
 */
public class ToColorTypeConverter implements TypeConverter {

    @Override
    public boolean isConvertable(Input input) {
        try {
            if (input.getType() == Color.class) {
                return false;
            }
            // A column of only nulls and blank strings yields false, so at least one color string
            // must be present.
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
                        // Only strings that pass this length test reach the parser, e.g. "#1A2B3C"
                        // (seven characters including '#'); any other string counts as a failure
                        // without a parse attempt.
                        if (s.startsWith("#") && s.length() == 7 || s.length() == 9) {
                            try {
                                ColorHelper.parseHTMLColor(s);
                                success = true;
                            } catch (NumberFormatException e) {
                                success = false;
                            }
                        }
                        if (!success) {
                            return false;
                        }
                    }
                } else if (!(object instanceof java.awt.Color)) {
                    return false;
                }
            }
            return !allNulls;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Class convert(Input from, Output to) {
        // Null entries are skipped and existing Color values are not rewritten; any other
        // non-string value becomes null.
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
                    // Applies the same test as isConvertable, so strings accepted there convert
                    // here instead of turning into null.
                    if (s.startsWith("#") && s.length() == 7 || s.length() == 9) {
                        try {
                            to.set(i, ColorHelper.parseHTMLColor(s));
                            success = true;
                        } catch (NumberFormatException e) {
                            success = false;
                        }
                    }
                    if (!success) {
                        to.set(i, null);
                    }
                } else {
                    to.set(i, null);
                }
            } else if (!(object instanceof java.awt.Color)) {
                to.set(i, null);
            }
        }

        return Color.class;
    }

    @Override
    public Class getType() {
        return Color.class;
    }
}
