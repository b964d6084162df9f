package com.daltevex.resources;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Helpers for localized resources.
 */
public class LocaleHelper {

    /**
     * Returns the suffixes to try for a localized resource, most specific first,
     * e.g. "_de_CH", "_de", "" for Swiss German.
     */
    public static Enumeration getCandidates(Locale locale) {
        Vector<String> candidates = new Vector<String>();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        if (variant.length() > 0) {
            candidates.add("_" + language + "_" + country + "_" + variant);
        }
        if (country.length() > 0) {
            candidates.add("_" + language + "_" + country);
        }
        if (language.length() > 0) {
            candidates.add("_" + language);
        }
        candidates.add("");
        return candidates.elements();
    }
}
