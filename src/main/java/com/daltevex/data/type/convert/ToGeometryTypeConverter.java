/*
 * Detects columns of WKT geometry text and converts them to JTS Geometry objects, using a fresh
 * WKTReader for each string. isConvertable first requires each non-blank string to start with one
 * of the listed keywords and then to parse, and allows other non-null values only if they are
 * already Geometry. convert repeats the parse and writes the result at the same index, or null for
 * blanks and failures.
 */
package com.daltevex.data.type.convert;

import com.daltevex.type.convert.TypeConverter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

/**
 * Converter to Geometry from common input.
 *
 */
public class ToGeometryTypeConverter implements TypeConverter {
    /**
     * Matched case-sensitively with startsWith on the trimmed text, so "POINT (1 2)" passes the
     * prefix test and "point (1 2)" does not.
     */
    final String[] geometryKeywords = new String[]{"SRID",
            "POINT",
            "LINESTRING",
            "LINEARRING",
            "POLYGON",
            "MULTIPOINT",
            "MULTILINESTRING",
            "MULTIPOLYGON",
            "GEOMETRYCOLLECTION"};

    @Override
    public boolean isConvertable(Input input) {
        try {
            // Uses isAssignableFrom, so a column typed as any Geometry subclass is also left
            // unconverted.
            if (Geometry.class.isAssignableFrom(input.getType())) {
                return false;
            }
            boolean allNulls = true;
            for (int i = 0; i < input.size(); i++) {
                Object object = input.get(i);
                if (object == null) {
                    continue;
                } else if (object instanceof String) {
                    String s = (String) object;

                    // remove leading and trailing white spaces
                    s = s.trim();

                    if (!s.equals("")) {
                        allNulls = false;
                        boolean success = false;
                        boolean hasPrefix = false;
                        // Text without a known keyword is rejected before any WKT parse is tried.
                        for (String geometryKeyword : geometryKeywords) {
                            if (s.startsWith(geometryKeyword)) {
                                hasPrefix = true;
                            }
                        }
                        if (!hasPrefix) {
                            return false;
                        }

                        try {
                            final WKTReader wktReader = new WKTReader();
                            wktReader.read(s);
                            success = true;
                        } catch (ParseException e) {
                            success = false;
                        }

                        if (!success) {
                            return false;
                        }
                    }
                } else if (!(object instanceof Geometry)) {
                    return false;
                }
            }
            return !allNulls;
        } catch (NoClassDefFoundError e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Class convert(Input from, Output to) {
        for (int i = 0; i < from.size(); i++) {
            Object object = from.get(i);
            if (object == null) {
                continue;
            } else if (object instanceof String) {
                String s = (String) object;

                // remove leading and trailing white spaces
                s = s.trim();

                if (!s.equals("")) {
                    boolean success = false;

                    boolean hasPrefix = false;
                    for (String geometryKeyword : geometryKeywords) {
                        if (s.startsWith(geometryKeyword)) {
                            hasPrefix = true;
                        }
                    }
                    if (!hasPrefix) {
                        to.set(i, null);
                    }

                    // Every Exception is caught here, so any failure inside the reader becomes
                    // null for that entry rather than stopping the column.
                    try {
                        final WKTReader wktReader = new WKTReader();
                        to.set(i, wktReader.read(s));
                        success = true;
                    } catch (Exception e) {
                        success = false;
                    }

                    if (!success) {
                        to.set(i, null);
                    }
                } else {
                    to.set(i, null);
                }
            } else if (!(object instanceof Geometry)) {
                to.set(i, null);
            }
        }

        return Geometry.class;
    }

    @Override
    public Class getType() {
        return Geometry.class;
    }
}
