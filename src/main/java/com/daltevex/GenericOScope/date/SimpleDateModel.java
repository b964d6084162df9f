/*
 * Holds one fixed date, given directly, taken as now, or read from a decimal count of milliseconds
 * since the epoch, and prints it back as that count.
 */
package com.daltevex.GenericOScope.date;

import java.util.Date;

/**
 * Simple implementation of a date.
 *
 */
public class SimpleDateModel implements DateModel {

    private final Date date;

    /**
     * Constructor
     */
    public SimpleDateModel() {
        this.date = new Date();
    }

    /**
     * Constructor
     *
     * @param date date as a value.
     */
    public SimpleDateModel(Date date) {
        this.date = date;
    }

    /**
     * Constructor
     *
     * @param date date as a string of milliseconds.
     */
    public SimpleDateModel(String date) {
        // Non-numeric text throws NumberFormatException; "0" gives the epoch itself.
        this.date = new Date(new Long(date).longValue());
    }

    public Date getDate() {
        return date;
    }

    public String toString() {
        return new Long(date.getTime()).toString();
    }

}
