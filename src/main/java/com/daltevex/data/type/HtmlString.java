/*
 * Wraps a string of HTML so that a cell can hold HTML, and gives the markup back unchanged from
 * toString.
 */
package com.daltevex.data.type;

import java.io.Serializable;

/**
 * A text formatted in HTML.
 */
public class HtmlString implements Serializable {
    private final String html;

    public HtmlString(String html) {
        this.html = html;
    }

    @Override
    public String toString() {
        return html;
    }
}
