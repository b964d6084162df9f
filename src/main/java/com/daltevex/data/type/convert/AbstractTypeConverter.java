/*
 * Gives converters a shared whole-string parse helper: the Format must consume the entire input
 * and produce a non-null value, or a ParseException is thrown.
 */
package com.daltevex.data.type.convert;

import com.daltevex.type.convert.TypeConverter;

import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Abstract super class for type converters.
 *
 */
public abstract class AbstractTypeConverter implements TypeConverter {
    public static Object parse(Format format, String input) throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        Object o = format.parseObject(input, pos);
        // A partial parse also fails here: a number format reading "12abc" stops at index 2, so
        // the exception carries offset 2.
        if (input.length() == pos.getIndex() && o != null) {
            return o;
        } else {
            throw new ParseException(input, pos.getIndex());
        }
    }
}
