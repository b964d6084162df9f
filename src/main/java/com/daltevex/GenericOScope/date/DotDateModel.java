/*
 * Holds one fixed date, either the moment of construction or a day parsed from day.month.year
 * text, and formats it back in that same pattern.
 */
package com.daltevex.GenericOScope.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class creating dates in the Oscope.
 *
 */
public class DotDateModel implements DateModel {

    private final Date date;

    /**
     * Creates a new date.
     */
    public DotDateModel() {
        this.date = new Date();
    }

    /**
     * Creates a new date.
     *
     * @param s the string interpreted as a date.
     *          s has to be in the format dd.MM.yyyy
     */
    public DotDateModel(String s) {
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date d = null;
        try {
            // A parse failure throws, so the text is refused as a value; the default lenient parser
            // rolls an out-of-range day into the next month instead of failing.
            d = dateFormat.parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid date " + s, e);
        }
        this.date = d;
    }

    public Date getDate() {
        return date;
    }

    public String toString() {
        return new SimpleDateFormat("dd.MM.yyyy").format(date);
    }

}
