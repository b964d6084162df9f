package com.daltevex.GenericOScope.date;

import java.util.Date;

/**
 * Returns a dates-value in the Oscope.
 *
 */
public interface DateModel {

    /**
     * Returns the date.
     *
     * @return the date
     */
    Date getDate();

}
