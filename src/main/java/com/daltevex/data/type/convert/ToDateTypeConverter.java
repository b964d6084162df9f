/*
 * Detects columns of date text in one of several fixed patterns and converts them to
 * java.util.Date. isConvertable tries the patterns in order and remembers the first one under
 * which every non-blank string parses. convert then parses every string with that remembered
 * format, so it must follow a successful isConvertable on the same instance. Parsing goes through
 * the shared whole-string helper and through a SimpleDateFormat subclass that also rejects text
 * that does not format back to itself.
 */
package com.daltevex.data.type.convert;

import com.daltevex.type.convert.TypeConverter;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converter to java.util.Date from common input.
 * 
 */
public class ToDateTypeConverter extends AbstractTypeConverter {

    /**
     * Order matters because the first matching pattern wins. Four-digit years are tried before
     * two-digit ones, and MM/dd/yy rejects "12/31/2020" because that date formats back to
     * "12/31/20".
     */
    final DateFormat[] dateFormats = new DateFormat[] {
            new StrictSimpleDateFormat("MM/dd/yyyy"),
            new StrictSimpleDateFormat("MM/dd/yy"),
            new StrictSimpleDateFormat("yyyy-MM-dd"),
            new StrictSimpleDateFormat("dd.MM.yyyy"),
            new StrictSimpleDateFormat("dd.MM.yyyy HH:mm:ss")
    };

    /**
     * Written by isConvertable and read by convert; null after a failed check.
     */
    private DateFormat matchedFormat;

    @Override
    public boolean isConvertable(Input input) {
        boolean isParsableWithFormat = false;

        if (input.getType() != Date.class) {
            for (DateFormat dateFormat : dateFormats) {
                if (isParsableWith(input, dateFormat)) {
                    isParsableWithFormat = true;
                    matchedFormat = dateFormat;
                    break;
                }
            }
        }

        // Clears a format left over from an earlier successful call, so it cannot carry into a
        // later convert.
        if (!isParsableWithFormat) {
            matchedFormat = null;
        }

        return isParsableWithFormat;
    }

    /**
     * Nulls and blanks are skipped, any value that is neither a string nor a Date rejects the
     * column, and at least one string must parse.
     */
    private boolean isParsableWith(Input input, DateFormat dateFormat) {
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
                    boolean parsed = false;

                    try {
                        parse(dateFormat, s);
                        parsed = true;
                    } catch (ParseException e) {
                        // do nothing
                    }

                    if (!parsed) {
                        return false;
                    }
                }
            } else if (!(object instanceof java.util.Date)) {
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
                    boolean success = false;
                    try {
                        // Every string is parsed with the single format chosen by isConvertable
                        // and is not retried with the other patterns.
                        to.set(i, parse(matchedFormat, s));
                        success = true;
                    } catch (ParseException e) {
                        // do nothing
                    }
                    if (!success) {
                        to.set(i, null);
                    }
                } else {
                    to.set(i, null);
                }
            } else if (!(object instanceof java.util.Date)) {
                to.set(i, null);
            }
        }

        return Date.class;
    }

    @Override
    public Class getType() {
        return Date.class;
    }

    /**
     * Strict mode turns off leniency and adds a round-trip check in parse; calling
     * setStrict(false) later does not turn leniency back on.
     */
    public class StrictSimpleDateFormat extends SimpleDateFormat {
        protected boolean strict = true;
        
        public StrictSimpleDateFormat() {
            super();
            setStrict(true);
        }

        public StrictSimpleDateFormat(String pattern) {
            super(pattern);
            setStrict(true);
        }

        public StrictSimpleDateFormat(String pattern, DateFormatSymbols formatSymbols) {
            super(pattern, formatSymbols);
            setStrict(true);
        }

        public StrictSimpleDateFormat(String pattern, Locale locale) {
            super(pattern, locale);
            setStrict(true);
        }

        public void setStrict(boolean strict) {
            this.strict = strict;
            if (strict) {
                setLenient(false);
            }
        }
       
        public boolean getStrict() { return strict; }

        /**
         * After a successful parse the date is formatted back, and that text must exactly cover
         * the input from the start index to the end. For example, "1/5/2020" under MM/dd/yyyy
         * parses but formats to "01/05/2020", so null is returned and the caller sees a failure.
         */
        @Override
        public Date parse(String text, ParsePosition pos) {
            final int index = pos.getIndex();
            Date date = super.parse(text, pos);
            if (strict && date != null) {
                String formattedText = format(date);
                if (index + formattedText.length() != text.length() || !text.endsWith(formattedText)) {
                    date = null;
                }
            }
            return date;
        }
    }
}
