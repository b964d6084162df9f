/*
 * Holds a header made of several text lines and compares two headers line by line, treating a null
 * line and an empty line as equal; equality, the hash and the comma-joined text are all read from
 * the one array given at construction.
 */
package com.daltevex.data.header;

/**
 * A multiline header model.
 */
public class MultilineHeaderModel implements HeaderModel {
    private String[] lines;

    public MultilineHeaderModel(String[] lines) {
        // Keeps the caller's array itself, so later changes to its elements show through this
        // model.
        this.lines = lines;
    }

    public String getLine(int i) {
        return lines[i];
    }

    public int getLineCount() {
        return lines.length;
    }

    public boolean equals(Object o) {
        if (o instanceof MultilineHeaderModel) {
            MultilineHeaderModel m = (MultilineHeaderModel) o;
            boolean b = getLineCount() == m.getLineCount();
            int i = 0;

            while (b && i < getLineCount()) {
                String s1 = getLine(i);
                String s2 = m.getLine(i);
                // Two cells match when both are null, when one is null and the other empty, or
                // when both are equal strings; for example {"a", null} equals {"a", ""}.
                b = s1 == null && s2 == null || s2 != null && s1 == null &&
                  s2.equals("") || s1 != null && s2 == null &&
                  s1.equals("") || s1 != null && s2 != null &&
                  s1.equals(s2);
                ++i;
            }

            return b;
        } else {
            return false;
        }
    }

    public String toString() {
        String s = "";

        for (int i = 0; i < getLineCount(); ++i) {
            String t = getLine(i);
            // Null lines are skipped; {"a", "b"} gives "a,b".
            if (t != null) {
                s += t;
                if (i < getLineCount() - 1) {
                    s += ",";
                }
            }
        }

        return s;
    }

    public int hashCode() {
        if (lines.length > 0 && lines[0] != null) {
            return lines[0].hashCode();
        } else {
            return 0;
        }
    }
}
