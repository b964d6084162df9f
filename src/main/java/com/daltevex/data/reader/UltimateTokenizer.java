package com.daltevex.data.reader;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Reads one row of delimited text from a reader. A field that starts with a quote runs to its closing quote, so it
 * may hold delimiters and line breaks; inside it, two quotes stand for one. Lines that start with the comment marker
 * are skipped. Empty fields are returned as "", an empty line has no tokens, and at the end of the input the
 * size is -1.
 */
public class UltimateTokenizer implements Tokenizer {
    private final List<String> tokens;
    private CharMatcher[] delimiterMatchers;

    public UltimateTokenizer(LineNumberReader reader, CharMatcher quoteMatcher, String commentMarker, CharMatcher[] delimiterMatchers) throws IOException {
        this.delimiterMatchers = delimiterMatchers;

        String line = reader.readLine();
        while (line != null && commentMarker != null && line.startsWith(commentMarker)) {
            line = reader.readLine();
        }
        if (line == null) {
            tokens = null;
            return;
        }
        tokens = new ArrayList<String>();
        if (line.length() == 0) {
            return;
        }

        StringBuilder token = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        while (true) {
            if (i == line.length()) {
                String nextLine = quoted ? reader.readLine() : null;
                if (nextLine == null) {
                    tokens.add(token.toString());
                    break;
                }
                token.append('\n');
                line = nextLine;
                i = 0;
                continue;
            }
            char c = line.charAt(i++);
            if (quoteMatcher != null && quoteMatcher.isMatch(c) && (quoted || token.length() == 0)) {
                if (quoted && i < line.length() && quoteMatcher.isMatch(line.charAt(i))) {
                    token.append(c);
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (!quoted && isDelimiter(c)) {
                tokens.add(token.toString());
                token.setLength(0);
            } else {
                token.append(c);
            }
        }
    }

    private boolean isDelimiter(char c) {
        for (CharMatcher matcher : delimiterMatchers) {
            if (matcher.isMatch(c)) {
                // the first delimiter found is the one of the whole input
                delimiterMatchers = new CharMatcher[] { matcher };
                return true;
            }
        }
        return false;
    }

    /**
     * @return the delimiters in use: the one found, once there is one
     */
    public CharMatcher[] getDelimiterMatchers() {
        return delimiterMatchers;
    }

    public int size() {
        return tokens == null ? -1 : tokens.size();
    }

    public Iterator<String> iterator() {
        return tokens == null ? Collections.<String>emptyIterator() : tokens.iterator();
    }
}
