package com.daltevex.data.reader;

/**
 * Generic Tokenizer, i.e., it doesn't matter what the separator is.
 *
 */
public interface Tokenizer extends Iterable<String> {

  /**
   * Returns the number of tokens in this list.
   *
   * @return Number of tokens in this list.
   */
  int size();
}
