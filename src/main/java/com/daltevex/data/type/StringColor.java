package com.daltevex.data.type;

import com.daltevex.helper.ColorHelper;

import java.awt.Color;

/**
 * A colour read from an HTML colour text ("#RRGGBB" or "#RRGGBBAA"), which it keeps, so that it is written back as read.
 */
public class StringColor extends Color {
    private final String text;

    public StringColor(String text) {
        super(ColorHelper.parseHTMLColor(text.trim()).getRGB(), true);
        this.text = text.trim();
    }

    @Override
    public String toString() {
        return text;
    }
}
