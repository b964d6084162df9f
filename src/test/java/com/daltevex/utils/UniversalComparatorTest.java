package com.daltevex.utils;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UniversalComparatorTest {

    @Test
    void ordersNullsFirstThenNumbersByValueThenOthers() {
        final List<Object> values = new ArrayList<Object>(Arrays.asList(10.5, "b", null, 2, 3L, "a"));
        values.sort(new UniversalComparator());
        assertEquals(Arrays.asList(null, 2, 3L, 10.5, "a", "b"), values);
        assertEquals(-1, Integer.signum(new UniversalComparator().compare(new Date(1), new Date(2))));
    }
}
