/*
 * Accepts .geojson names, gzipped or not, and directories; content unchecked.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts GeoJSON files.
 */
public class GeoJSONFileFilter extends AbstractFileFilter {

    public GeoJSONFileFilter() {
        super("GeoJSON", "geojson");
    }
}
