package com.daltevex.util.file.filter;

/**
 * Accepts ESRI shapefiles (the .shp file; its .dbf lies beside it).
 */
public class ShapefileFileFilter extends AbstractFileFilter {

    public ShapefileFileFilter() {
        this(true);
    }

    /**
     * @param acceptDirectories whether directories are accepted
     */
    public ShapefileFileFilter(boolean acceptDirectories) {
        super(acceptDirectories, "ESRI shapefiles", "shp");
    }
}
