package com.daltevex.data.table;

import com.daltevex.data.serial.DaltevexObjectInputStream;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;

public class TableHelper {

    /**
     * Finds the index of the column with the given name.
     * @param tableModel The table model.
     * @param columnName The column name.
     * @return The index of the column, or -1 if there is no such column.
     */
    public static int findColumn(TableModel tableModel, String columnName) {
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (columnName.equals(tableModel.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns an Externalizable object for the given table model.
     *
     * @param model the table model
     * @return an alternative table model that is externalizable
     */
    public static TableModel getExternalizableTableModel(TableModel model) {
        if (model instanceof Externalizable) {
            return model;
        } else {
            return new SimpleTableModel(model);
        }
    }

    /**
     * Write a table model to disk (gzip compressed)
     *
     * @param model The table model
     * @param file The file.
     * @throws IOException if the file cannot be written
     */
    public static void write(TableModel model, File file) throws IOException {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos);
            GZIPOutputStream gzOut = new GZIPOutputStream(bufferedOutputStream);
            final ObjectOutput objectOut = new ObjectOutputStream(gzOut);
            try {
                objectOut.writeObject(getExternalizableTableModel(model));
            } finally {
                objectOut.flush();
                objectOut.close();
                gzOut.finish();
                gzOut.flush();
                fos.close();
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Reads a table model from disk.
     *
     * @param file The filename. Must be compressed.
     * @param parentComponent A parent component or null for UI feedback.
     * @return the table model.
     * @throws IOException an IO exception
     * @throws ClassNotFoundException an exception of thrown when a class can not be found.
     */
    public static TableModel read(File file, Component parentComponent) throws IOException, ClassNotFoundException {
        FileInputStream fis = new FileInputStream(file);
        ProgressMonitorInputStream progressMonitorInputStream = new ProgressMonitorInputStream(parentComponent, "Reading " + file.getName(), new BufferedInputStream(fis, 64 * 1024));
        final ProgressMonitor progressMonitor = progressMonitorInputStream.getProgressMonitor();
        progressMonitor.setMillisToDecideToPopup(500);
        progressMonitor.setMillisToPopup(500);
        BufferedInputStream bufferedIn = new BufferedInputStream(new GZIPInputStream(progressMonitorInputStream, 64 * 1024), 64 * 1024);
        final ObjectInputStream objectIn = new DaltevexObjectInputStream(bufferedIn);
        TableModel model = (TableModel) objectIn.readObject();
        objectIn.close();
        return model;
    }

    /**
     * Reads an object from disk.
     *
     * @param file The filename. Must be compressed.
     * @return The object, or null in case of an exception.
     */
    public static TableModel read(File file) {
        TableModel tableModel = null;
        try {
            tableModel = read(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return tableModel;
    }

    public static TableModel read(URL url, Component parentComponent) {
        TableModel tableModel = null;
        try {
            InputStream inputStream = url.openStream();
            ProgressMonitorInputStream progressMonitorInputStream = new ProgressMonitorInputStream(parentComponent, "Reading " + url.getFile(), new BufferedInputStream(inputStream, 64 * 1024));
            final ProgressMonitor progressMonitor = progressMonitorInputStream.getProgressMonitor();
            progressMonitor.setMillisToDecideToPopup(500);
            progressMonitor.setMillisToPopup(500);

            tableModel = read(progressMonitorInputStream);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return tableModel;
    }

    public static TableModel read(URL url) {
        TableModel model = null;
        try {
            model = read(url.openStream());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return model;
    }

    public static TableModel read(InputStream inputStream) throws IOException, ClassNotFoundException {
        TableModel model = null;
        BufferedInputStream bufferedIn = new BufferedInputStream(new GZIPInputStream(inputStream, 64 * 1024), 64 * 1024);
        final ObjectInput objectIn = new DaltevexObjectInputStream(bufferedIn);
        try {
            model = (TableModel) objectIn.readObject();
        } finally {
            objectIn.close();
        }
        return model;
    }

    /**
     * Write a table model to an uncompressed file (tab-delimited format).
     *
     * @param model The table model.
     * @param file  The filename.
     * @throws java.io.IOException if the file can not be written.
     */
    public static void writeTabDelimited(TableModel model, File file) throws IOException {
        TypemapModel typeMapModel = new DefaultTypemapModel();
        FileWriter w = new FileWriter(file);

        // header
        for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
            w.write(model.getColumnName(columnIndex));
            if (columnIndex < model.getColumnCount() - 1) {
                w.write('\t');
            }
        }
        w.write("\r\n");

        // data types
        for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
            w.write(typeMapModel.getType(model.getColumnClass(columnIndex)));
            if (columnIndex < model.getColumnCount() - 1) {
                w.write('\t');
            }
        }
        w.write("\r\n");

        // data
        for (int rowIndex = 0; rowIndex < model.getRowCount(); rowIndex++) {
            for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
                Object value = model.getValueAt(rowIndex, columnIndex);
                if (value != null) {
                    w.write(value.toString());
                }
                if (columnIndex < model.getColumnCount() - 1) {
                    w.write('\t');
                }
            }
            w.write("\r\n");
        }
        w.close();
    }


    /**
     * Write a table model to an uncompressed file (comma-separated format).
     *
     * @param model The table model.
     * @param file  The filename.
     * @throws java.io.IOException if the file can not be written.
     */
    public static void writeCSV(TableModel model, File file) throws IOException {
        TypemapModel typeMapModel = new DefaultTypemapModel();
        FileWriter w = new FileWriter(file);

        // header
        for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
            w.write(model.getColumnName(columnIndex));
            if (columnIndex < model.getColumnCount() - 1) {
                w.write(',');
            }
        }
        w.write("\r\n");

        // data types
        for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
            w.write(typeMapModel.getType(model.getColumnClass(columnIndex)));
            if (columnIndex < model.getColumnCount() - 1) {
                w.write(',');
            }
        }
        w.write("\r\n");

        // data
        for (int rowIndex = 0; rowIndex < model.getRowCount(); rowIndex++) {
            for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
                Object value = model.getValueAt(rowIndex, columnIndex);
                if (value != null) {
                    if (value instanceof Number) {
                        w.write(value.toString());
                    } else {
                        w.write("\"" + value.toString().replaceAll("\"", "\"\"") + "\"");
                    }
                }
                if (columnIndex < model.getColumnCount() - 1) {
                    w.write(',');
                }
            }
            w.write("\r\n");
        }
        w.close();
    }

    /**
     * Converts a wkb from a MySQL database to well-known-text.
     *
     * @param b the well-known-binary format from MySQL
     * @return the well-known-text format
     * @throws com.vividsolutions.jts.io.ParseException
     *          a parsing exception if there is an error during parsing
     */
    public static String convertMySQLWKBtoWKT(final byte[] b) throws ParseException {
        return convertGeometryToWKT(convertMySQLWKBtoGeometry(b));
    }

    /**
     * Converts a {@link com.vividsolutions.jts.geom.Geometry} object to well-known text.
     *
     * @param geometry a geometry object
     * @return the text presentation of the object
     */
    public static String convertGeometryToWKT(final Geometry geometry) {
        if (geometry != null) {
            final WKTWriter wktWriter = new WKTWriter();
            return (geometry.getSRID() > 0 ? "SRID=" + geometry.getSRID() + ";" : "") + wktWriter.write(geometry);
        }
        return null;
    }

    /**
     * Converts a well-known-binary to a {@link com.vividsolutions.jts.geom.Geometry} object
     *
     * @param b a well-known-binary
     * @return a geometry object
     * @throws com.vividsolutions.jts.io.ParseException
     *          a parsing exception if there is an error during parsing
     */
    public static Geometry convertMySQLWKBtoGeometry(byte[] b) throws ParseException {
        if (b != null && b.length > 4) {
            // parse wkb with JTS que wkb mysql array -> remove 4 first bytes from the array to get the value parsable with JTS
            final WKBReader wkbReader = new WKBReader();

            // determine srid from first four bytes
            final byte[] pSrid = new byte[4];
            System.arraycopy(b, 0, pSrid, 0, 4);

            // determine byte order from fifth byte
            boolean littleEndian = b[4] == 0;

            int srid = 0;
            if (littleEndian) {
                for (int i = 0; i < pSrid.length; i++) {
                    srid <<= 8;
                    srid += (pSrid[i] & 0xFF);
                }
            } else {
                for (int i = 0; i < pSrid.length; i++) {
                    srid += ((pSrid[i] & 0xFF) << 8 * i);
                }
            }

            // remove first four bytes
            byte[] bResult = new byte[b.length - 4];
            System.arraycopy(b, 4, bResult, 0, bResult.length);

            // parse the remaining WKB
            Geometry geom = wkbReader.read(bResult);
            geom.setSRID(srid);

            return geom;
        }
        return null;
    }

    /**
     * Converts WKT to the WKB-representation of MySQL.
     *
     * MySQL WKB transforms the first 4 bytes of the encoded byte array to four bytes representing the
     * source spatial reference identifier (SRID).
     *
     * @param wkt the well-known text
     * @return the MySQL well-known binary
     * @throws ParseException if the text can not be parsed
     */
    public static byte[] convertWKTtoMySQLWKB(String wkt) throws ParseException {
        final WKTReader wktReader = new WKTReader();
        final Geometry geometry = wktReader.read(wkt);
        return toMySQLWKB(geometry);
    }

    /**
     * Convert a JTS geometry object to the MySQL Well Known Binary format.
     * @param geometry the geometry
     * @return the well-known binary
     */
    private static byte[] toMySQLWKB(Geometry geometry) {
        WKBWriter wkbWriter = new WKBWriter(2, 2);
        byte[] wkb = wkbWriter.write(geometry);


            // prepend 4 bytes
            byte[] mySQLWKB = new byte[4 + wkb.length];
            int srid = geometry.getSRID();
            mySQLWKB[3] = (byte)(srid >> 24);
            mySQLWKB[2] = (byte)(srid >> 16);
            mySQLWKB[1] = (byte)(srid >> 8);
            mySQLWKB[0] = (byte)(srid);
            System.arraycopy(wkb, 0, mySQLWKB, 4, wkb.length);

        return mySQLWKB;
    }


    /**
     * Saves a table model to disk.
     *
     * @param model the table model
     * @param writer the writer
     * @param separator the separator
     * @param writeColumnNames is column names to be written?
     * @param writeClasses are column classes to be written?
     * @param notAvailableText the text to be written in case of not available value
     */
    public static void saveCustom(TableModel model, BufferedWriter writer, String separator, boolean writeColumnNames, boolean writeClasses, String notAvailableText) {
        new GenericDataWriter(writer, separator, writeColumnNames, writeClasses, notAvailableText).write(model);
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * TableModel writer using a line-based approach suitable for delimited file formats like CSV or TAB.
     *
     * Geometry values are written in WKT format.
     *
     */
    public static class GenericDataWriter {
        private final BufferedWriter writer;
        private final String separator;
        private final boolean writeColumnNames;
        private final boolean writeClasses;
        private final String notAvailableText;
        private int row;
        private int column;
        private int lineNumber;
        private SimpleDateFormat dateFormat;

        public GenericDataWriter(BufferedWriter writer, String separator, boolean writeColumnNames, boolean writeClasses) {
            this(writer, separator, writeColumnNames, writeClasses, "NaN", "yyyy-MM-dd");
        }

        public GenericDataWriter(BufferedWriter writer, String separator, boolean writeColumnNames, boolean writeClasses, String notAvailableText) {
            this.writer = writer;
            this.separator = separator;
            this.writeColumnNames = writeColumnNames;
            this.writeClasses = writeClasses;
            this.row = -1;
            this.column = -1;
            this.lineNumber = -1;
            this.notAvailableText = notAvailableText;
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        public GenericDataWriter(BufferedWriter writer, String separator, boolean writeColumnNames, boolean writeClasses, String notAvailableText, String dateFormat) {
            this.writer = writer;
            this.separator = separator;
            this.writeColumnNames = writeColumnNames;
            this.writeClasses = writeClasses;
            this.row = -1;
            this.column = -1;
            this.lineNumber = -1;
            this.notAvailableText = notAvailableText;
            this.dateFormat = new SimpleDateFormat(dateFormat);
        }

        public void write(TableModel m) {
            try {
                if (writeColumnNames) {
                    // header
                    lineNumber++;
                    for (column = 0; column < m.getColumnCount(); column++) {
                        writeColumnName(m.getColumnName(column));
                        if (column + 1 < m.getColumnCount()) {
                            nextColumn();
                        }
                    }
                    nextRow();
                }

                if (writeClasses) {
                    // data types
                    lineNumber++;
                    for (column = 0; column < m.getColumnCount(); column++) {
                        writeClass(m.getColumnClass(column));
                        if (column + 1 < m.getColumnCount()) {
                            nextColumn();
                        }
                    }
                    nextRow();
                }

                // data
                for (row = 0; row < m.getRowCount(); row++) {
                    lineNumber++;
                    for (column = 0; column < m.getColumnCount(); column++) {
                        if (m.getValueAt(row, column) != null) {
                            writeValue(m.getValueAt(row, column), m.getColumnClass(column));
                        } else {
                            writeNotAvailable();
                        }
                        if (column + 1 < m.getColumnCount()) {
                            nextColumn();
                        }
                    }
                    nextRow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void writeColumnName(Object value) {
            try {
                if(value != null) {
                    writer.write(value.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void writeClass(Class clazz) {
            String name = new DefaultTypemapModel().getType(clazz == null ? Object.class : clazz);
            if (name.equals("Date")) {
                name += "[" + dateFormat.toPattern() + "]";
            }
            try {
                writer.write(name);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void writeValue(Object value, Class clazz) {
            if (value == null) {
                writeNotAvailable();
            } else {
                try {
                    if (value instanceof String) {
                        String s = (String) value;
                        writer.write("\"" + s.replaceAll("\"", "\"\"") + "\"");
                    } else if (value instanceof Date) {
                        writer.write(dateFormat.format(value));
                    } else if (value instanceof Geometry) {
                        WKTWriter wktWriter = new WKTWriter();
                        String text = wktWriter.write((Geometry)value);
                        writer.write("\"" + text + "\"");
                    } else {
                        writer.write(value.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void writeNotAvailable() {
            try {
                writer.write(notAvailableText);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void nextRow() {
            try {
                writer.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void nextColumn() {
            try {
                writer.write(separator);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void close() {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Prints a table model to the console.
     *
     * @param model the table model to print
     * @throws java.sql.SQLException a SQL exception
     */
    public static void print(TableModel model) throws SQLException {
        int columnCount = model.getColumnCount();

        for (int i = 0; i < columnCount; i++) {
            String headerString = model.getColumnName(i);
            if (headerString == null) {
                headerString = "n.a.";
            }
            System.out.printf("%20s", StringUtils.abbreviate(headerString, 19));
        }
        System.out.println();
        for (int i = 0; i < columnCount; i++) {
            String typeName = model.getColumnClass(i).getSimpleName();
            if (typeName == null) {
                typeName = "n.a.";
            }
            System.out.printf("%20s", StringUtils.abbreviate(typeName, 19));
        }
        System.out.println();
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int i = 0; i < columnCount; i++)
            {
                Object o = model.getValueAt(row, i);
                String s;
                if (o != null) {
                    s = o.toString();
                } else {
                    s = "n.a.";
                }
                System.out.printf("%20s", StringUtils.abbreviate(s, 19));
            }
            System.out.println();
        }
    }

}
