/*
 * Matches a character equal to any character in the given set; for example, ",;" matches both
 * comma and semicolon. The char array constructor keeps the caller's array.
 */
package com.daltevex.data.reader;

public class MultiCharMatcher extends CharMatcher {
  private final char[] chars;

  public MultiCharMatcher(final String delimiterChars) {
    this.chars = delimiterChars.toCharArray();
  }

  public MultiCharMatcher(final char[] delimiterChars) {
    this.chars = delimiterChars;
  }

  @Override
  public boolean isMatch(char ch) {
    for (char c : chars) {
      if (c == ch) {
        return true;
      }
    }
    return false;
  }
}
