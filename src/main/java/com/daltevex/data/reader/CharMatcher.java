package com.daltevex.data.reader;

public abstract class CharMatcher
{
    private static final CharMatcher tabMatcher = new SingleCharMatcher('\t');
    private static final CharMatcher commaMatcher = new MultiCharMatcher(",;");
    private static final CharMatcher doubleQuoteMatcher = new SingleCharMatcher('\"');

    /**
     * Returns the character matcher for commas and semicolons.
     *
     * @return the character matcher for commas and semicolons.
     */
    public static CharMatcher getCommaMatcher()
    {
        return commaMatcher;
    }

    /**
     * Returns the character matcher for tabs.
     *
     * @return the character matcher for tabs.
     */
    public static CharMatcher getTabMatcher()
    {
        return tabMatcher;
    }

    /**
     * Returns the character matcher for double-quote signs.
     *
     * @return the character matcher for double-quote signs.
     */
    public static CharMatcher getDoubleQuoteMatcher()
    {
        return doubleQuoteMatcher;
    }

    abstract boolean isMatch(final char c);
}
