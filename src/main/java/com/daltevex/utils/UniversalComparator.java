package com.daltevex.utils;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders objects of any kind: {@code null} first, then numbers and dates by value, then other
 * comparables of one class by their natural order, and everything else by its string.
 */
public class UniversalComparator implements Comparator<Object> {

    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        if (o1 instanceof Date && o2 instanceof Date) {
            return ((Date) o1).compareTo((Date) o2);
        }
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            return ((Comparable) o1).compareTo(o2);
        }
        return o1.toString().compareTo(o2.toString());
    }
}
