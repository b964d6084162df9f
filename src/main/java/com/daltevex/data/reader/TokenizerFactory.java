/*
 * Creates one UltimateTokenizer per row read from a LineNumberReader, passing it the factory's
 * quote matcher, comment marker and delimiter matchers.
 */
package com.daltevex.data.reader;

import java.io.IOException;
import java.io.LineNumberReader;

/**
 * Creates tokenizers that split lines read from a reader on the configured delimiters.
 *
 */
public class TokenizerFactory {
  /**
   * With these matchers both comma and semicolon split fields; the array is public and shared by
   * every comma-delimited factory.
   */
  public static final CharMatcher[] commaMatchers = { new SingleCharMatcher(','), new SingleCharMatcher(';') };
  private CharMatcher[] delimiterMatchers;
  private final CharMatcher quoteMatcher;
  private final String commentMarker;

  public TokenizerFactory(CharMatcher quoteMatcher, String commentMarker, CharMatcher... delimiterMatchers) {
    this.delimiterMatchers = delimiterMatchers;
    this.commentMarker = commentMarker;
    this.quoteMatcher = quoteMatcher;
  }

  public static TokenizerFactory getTabDelimitedInstance() {
    return new TokenizerFactory(CharMatcher.getDoubleQuoteMatcher(), null, CharMatcher.getTabMatcher());
  }

  public static TokenizerFactory getCommaDelimitedInstance() {
    return new TokenizerFactory(CharMatcher.getDoubleQuoteMatcher(), null, commaMatchers);
  }

  public Tokenizer createTokenizer(final LineNumberReader reader) throws IOException {
    final UltimateTokenizer tokenizer = new UltimateTokenizer(reader, quoteMatcher, commentMarker, delimiterMatchers);
    // The factory adopts the matchers the new tokenizer reports, so the next row is tokenized with
    // whatever that tokenizer settled on.
    this.delimiterMatchers = tokenizer.getDelimiterMatchers();
    return tokenizer;
  }

}
