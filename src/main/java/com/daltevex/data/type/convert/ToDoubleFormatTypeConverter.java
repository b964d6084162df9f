/*
 * Detects columns of numeric text and converts them to numbers. A string is accepted if
 * Double.valueOf reads it or, failing that, if US currency or default-locale percent formatting
 * reads it fully. isConvertable needs every non-blank string to pass and every other non-null
 * value to be a Double, and convert writes the parsed value at the same index, with null for
 * blanks and failures.
 */
package com.daltevex.data.type.convert;

import com.daltevex.type.convert.TypeConverter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Converter to Double from common input.
 *
 */
public class ToDoubleFormatTypeConverter extends AbstractTypeConverter {
    /**
     * Tried only after Double.valueOf fails. The US currency instance reads "$1,234.50" as 1234.5,
     * and the percent instance uses the default locale, so where that locale puts a trailing
     * percent sign it reads "45%" as 0.45.
     */
    final NumberFormat[] formats = {NumberFormat.getCurrencyInstance(Locale.US), NumberFormat.getPercentInstance()};

    @Override
    public boolean isConvertable(Input input) {
        if (input.getType() == Double.class) {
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
                    try {
                        // Accepts plain Java numeric literals such as "1e3", and also "NaN" and
                        // "Infinity".
                        Double.valueOf(s);
                    } catch (NumberFormatException e) {
                        boolean success = false;
                        // The loop does not stop at the first success, and the string passes if
                        // any format reads it.
                        for (NumberFormat format : formats) {
                            try {
                                parse(format, s);
                                success = true;
                            } catch (ParseException ex) {
                                // do nothing
                            }
                        }
                        if (!success) {
                            return false;
                        }
                    }
                }
            } else if (!(object instanceof Double)) {
                return false;
            }
        }

        return !allNulls;
    }

    @Override
    public Class convert(Input from, Output to) {
        for (int i = 0; i < from.size(); i++) {
            Object object = from.get(i);
            if (object == null) {
                continue;
            } else if (object instanceof String) {
                String s = (String) object;

                // remove leading and trailing white spaces
                s = s.trim();

                if (!s.equals("")) {
                    try {
                        // Values read by Double.valueOf are stored directly and skip the format
                        // loop.
                        to.set(i, Double.valueOf(s));
                    } catch (NumberFormatException e) {
                        boolean success = false;
                        for (NumberFormat format : formats) {
                            try {
                                to.set(i, parse(format, s));
                                success = true;
                            } catch (ParseException ex) {
                                // do nothing
                            }
                        }
                        if (!success) {
                            to.set(i, null);
                        }
                    }
                } else {
                    to.set(i, null);
                }
            } else if (!(object instanceof Double)) {
                to.set(i, null);
            }
        }

        return Double.class;
    }

    @Override
    public Class getType() {
        return Double.class;
    }
}
