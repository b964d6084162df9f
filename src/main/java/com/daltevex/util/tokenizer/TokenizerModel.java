package com.daltevex.util.tokenizer;

/**
 * Splits a line of text into tokens, read one after the other.
 */
public interface TokenizerModel {

    /**
     * @return the number of tokens of the whole line
     */
    int countTokens();

    boolean hasMoreTokens();

    String nextToken();
}
