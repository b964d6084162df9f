/*
 * Abstract test of whether a string matches; subclasses supply the rule.
 */
package com.daltevex.data.reader;

public abstract class StringMatcher {
  abstract boolean matches(final String s);
}
