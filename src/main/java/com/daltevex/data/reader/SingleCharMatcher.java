/*
 * Matches exactly one given character, such as the comma in TokenizerFactory.commaMatchers.
 */
package com.daltevex.data.reader;

public class SingleCharMatcher extends CharMatcher {
  private final char character;

  public SingleCharMatcher(char character) {
    this.character = character;
  }

  @Override
  public boolean isMatch(char ch) {
    return this.character == ch;
  }

}
