package com.daltevex.util.tokenizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a line on a delimiter character. A token that starts with a double quote runs to its closing quote, so it
 * may hold the delimiter; inside it, two double quotes stand for one. The enclosing quotes are kept in the token, and
 * empty tokens are returned as "". A <code>null</code> line has no tokens.
 */
public class CharTokenizerModel implements TokenizerModel {
    private final List<String> tokens = new ArrayList<String>();
    private int index = 0;

    public CharTokenizerModel(String line, char delimiter) {
        if (line == null) {
            return;
        }
        StringBuilder token = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                token.append(c);
                i++;
            } else if (c == '"' && (quoted || token.length() == 0)) {
                token.append(c);
                quoted = !quoted;
            } else if (c == delimiter && !quoted) {
                tokens.add(token.toString());
                token.setLength(0);
            } else {
                token.append(c);
            }
        }
        tokens.add(token.toString());
    }

    public int countTokens() {
        return tokens.size();
    }

    public boolean hasMoreTokens() {
        return index < tokens.size();
    }

    public String nextToken() {
        return tokens.get(index++);
    }
}
