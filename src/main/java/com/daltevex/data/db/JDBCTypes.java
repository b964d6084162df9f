/*
 * Translates a java.sql.Types code into the Java class used to read and size a column;
 * JDBCDatabaseDriver.getColumnType(ResultSetMetaData, int) relies on it.
 */
package com.daltevex.data.db;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Maps JDBC Types to Java classes.
 *
 */
public class JDBCTypes {
    /**
     * Several codes share one class: character and CLOB types become String, binary and BLOB types
     * become byte[], and DECIMAL and NUMERIC become BigDecimal.
     */
    public static Class getType(int type) {
        Class columnClass;
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                columnClass = Boolean.class;
                break;
            case Types.CHAR:
            case Types.LONGNVARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.VARCHAR:
                columnClass = String.class;
                break;
            case Types.TINYINT:
                columnClass = Byte.class;
                break;
            case Types.BIGINT:
                columnClass = Long.class;
                break;
            case Types.BINARY:
            case Types.BLOB:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
                columnClass = byte[].class;
                break;
            case Types.CLOB:
            case Types.NCLOB:
                columnClass = String.class;
                break;
            // DATE, TIME and TIMESTAMP map to the java.sql classes, not to java.util.Date.
            case Types.DATE:
                columnClass = Date.class;
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                columnClass = BigDecimal.class;
                break;
            case Types.INTEGER:
                columnClass = Integer.class;
                break;
            case Types.SMALLINT:
                columnClass = Short.class;
                break;
            case Types.TIMESTAMP:
                columnClass = Timestamp.class;
                break;
            // FLOAT joins REAL as Float rather than Double, so the base driver reads a FLOAT
            // column with getFloat.
            case Types.REAL:
            case Types.FLOAT:
                columnClass = Float.class;
                break;
            case Types.DOUBLE:
                columnClass = Double.class;
                break;
            case Types.TIME:
                columnClass = Time.class;
                break;
            // These codes have no specific class; the base driver reads them with getObject and
            // prints its unknown-class warning.
            case Types.ARRAY:
            case Types.DATALINK:
            case Types.DISTINCT:
            case Types.JAVA_OBJECT:
            case Types.NULL:
            case Types.OTHER:
            case Types.REF:
            case Types.STRUCT:
                columnClass = Object.class;
                break;
            // Codes not listed, such as ROWID or SQLXML, are reported on standard error and
            // treated as Object.
            default:
                System.err.println("Unsupported JDBC type; type is unknown, so mapping to Object.class. Type value was " + type);
                columnClass = Object.class;  // treat as Object (serialized) by default
                break;
        }
        return columnClass;
    }
}
