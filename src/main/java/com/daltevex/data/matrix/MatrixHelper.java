/*
 * Static entry points for reading a matrix from tab-separated text, CSV or binary data and for
 * writing one back out. Each format has overloads that narrow a File, URL, plain Reader/Writer or
 * stream down to a buffered or data-stream form, and the innermost overload hands that to a
 * format-specific reader or writer. Every load ends in load(DataReader), which builds a
 * SimpleMatrixModel and then closes the reader. Save overloads given a File create and close the
 * file themselves, while overloads given a writer or stream only flush it and leave closing to the
 * caller.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.reader.BinaryDataReader;
import com.daltevex.data.reader.CsvDataReader;
import com.daltevex.data.reader.DataReader;
import com.daltevex.data.reader.TabDataReader;
import com.daltevex.data.writer.BinaryDataWriter;
import com.daltevex.data.writer.CsvDataWriter;
import com.daltevex.data.writer.TabDataWriter;
import com.daltevex.util.logging.Logging;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

/**
 * This class provides several convenience methods to load or save a matrix model to a file.
 */
public class MatrixHelper {
    public MatrixHelper() {
    }

    public static MatrixModel loadTxt(File file) {
        try {
            // FileReader decodes with the platform default charset. A file that cannot be opened
            // is logged and gives null, whereas input that fails while parsing yields an empty 0 x
            // 0 model, because SimpleMatrixModel catches its own errors.
            return loadTxt(new FileReader(file));
        } catch (IOException e) {
            Logging.getInstance().process(e);
            return null;
        }
    }

    public static MatrixModel loadTxt(URL url) {
        try {
            // Unlike the File overloads, a URL that cannot be opened or read is reported by
            // throwing a RuntimeException that names the URL, not by returning null.
            InputStream stream = url.openStream();
            MatrixModel matrix = loadTxt(new InputStreamReader(stream));
            stream.close();
            return matrix;
        } catch (IOException e) {
            throw new RuntimeException("Cannot read URL " + url);
        }
    }

    public static MatrixModel loadTxt(Reader reader) {
        return loadTxt(new BufferedReader(reader));
    }

    public static MatrixModel loadTxt(BufferedReader reader) {
        return load(new TabDataReader(reader));
    }

    public static MatrixModel loadCsv(File file) {
        try {
            return loadCsv(new FileReader(file));
        } catch (IOException e) {
            Logging.getInstance().process(e);
            return null;
        }
    }

    public static MatrixModel loadCsv(Reader reader) {
        return loadCsv(new BufferedReader(reader));
    }

    public static MatrixModel loadCsv(BufferedReader reader) {
        return load(new CsvDataReader(reader));
    }

    public static MatrixModel loadBinary(File file) {
        try {
            return loadBinary(new BufferedInputStream(new FileInputStream(file)));
        } catch (IOException e) {
            Logging.getInstance().process(e);
            return null;
        }
    }

    public static MatrixModel loadBinary(InputStream stream) {
        return loadBinary(new DataInputStream(stream));
    }

    public static MatrixModel loadBinary(DataInputStream stream) {
        return load(new BinaryDataReader(stream));
    }

    public static MatrixModel load(DataReader reader) {
        // The model copies everything it needs into its own arrays during construction, so the
        // reader can be closed right after.
        SimpleMatrixModel m = new SimpleMatrixModel(reader);
        reader.close();
        return m;
    }

    public static void saveTxt(MatrixModel m, String filename) {
        saveTxt(m, new File(filename));
    }

    public static void saveTxt(MatrixModel m, File file) {
        try {
            FileWriter out = new FileWriter(file);
            saveTxt(m, out);
            // The nested call has already flushed the BufferedWriter around this FileWriter, so
            // the written text has reached the file before it is closed.
            out.close();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveTxt(MatrixModel m, Writer out) {
        saveTxt(m, new BufferedWriter(out));
    }

    public static void saveTxt(MatrixModel m, BufferedWriter out) {
        new TabDataWriter(out).write(m);

        try {
            // Flushing pushes the BufferedWriter's content through to the wrapped writer; the
            // writer itself stays open for the caller.
            out.flush();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveCsv(MatrixModel m, File file) {
        try {
            FileWriter out = new FileWriter(file);
            saveCsv(m, out);
            out.close();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveCsv(MatrixModel m, Writer out) {
        saveCsv(m, new BufferedWriter(out));
    }

    public static void saveCsv(MatrixModel m, BufferedWriter out) {
        new CsvDataWriter(out).write(m);

        try {
            out.flush();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveBinary(MatrixModel m, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            saveBinary(m, new BufferedOutputStream(out));
            // Only the FileOutputStream is closed; the buffered and data layers stacked on it were
            // flushed by the innermost overload, which is what moves their bytes into the file
            // first.
            out.close();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveBinary(MatrixModel m, OutputStream out) {
        saveBinary(m, new DataOutputStream(out));
    }

    public static void saveBinary(MatrixModel m, DataOutputStream out) {
        new BinaryDataWriter(out).write(m);

        try {
            out.flush();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }
}
