package com.daltevex.data;

import com.daltevex.data.reader.BinaryDataReader;
import com.daltevex.data.reader.CsvDataReader;
import com.daltevex.data.reader.DataReader;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TabDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.writer.CsvDataWriter;
import com.daltevex.data.writer.GenericDataWriter;
import com.daltevex.data.writer.TabDataWriter;
import com.daltevex.util.file.CharsetToolkit;
import com.daltevex.util.file.filter.DaltevexCommaDelimitedFileFilter;
import com.daltevex.util.file.filter.DaltevexTabDelimitedFileFilter;
import com.daltevex.util.logging.Logging;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Helper class to load data into data models and save data models to various
 * file formats.
 *
 */
public class DataHelper {

    /**
     * Saves the specified data model to file with the specified
     * file name.
     *
     * @param model   model to be saved
     * @param filename file name
     */
    public void save(DataModel model, String filename) {
        saveTxt(model, filename);
    }

    /**
     * Loads a data model from a text file. The text file must
     * be tab delimited and contain a header with variable names; a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.) is optional, otherwise the column types are detected automatically.
     *
     * @param filename   file name where the tab delimited data file is located
     * @return data model with contents of filename
     */
    public static DataModel loadTxt(String filename) {
        return loadTxt(new File(filename));
    }

    /**
     * Loads a data model from an input stream.
     *
     * @param inputStream    input stream that provides the data
     * @return data model with contents
     */
    public static DataModel loadTxt(InputStream inputStream) {
        try {
            BufferedInputStream bis;
            if (inputStream instanceof BufferedInputStream) {
                bis = (BufferedInputStream) inputStream;
            } else {
                bis = new BufferedInputStream(inputStream);
            }
            PerfectDataReader dataReader = new PerfectDataReader(
                    new CharsetToolkit(bis).getReader(),
                    TokenizerFactory.getTabDelimitedInstance(), true, false, "String");

            DataModel model = load(dataReader);
            if (!dataReader.isHasClassHeader()) {
                return new SimpleDataModel(new AutoTypeDataModel(model));
            } else {
                return model;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static DataModel loadTxt(File file) {
        try {
            PerfectDataReader dataReader = new PerfectDataReader(
                    new CharsetToolkit(file).getReader(),
                    TokenizerFactory.getTabDelimitedInstance(), true, false, "String");


            DataModel model = load(dataReader);
            if (!dataReader.isHasClassHeader()) {
                return new SimpleDataModel(new AutoTypeDataModel(model));
            } else {
                return model;
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read file " + file);
        }
    }

    public static DataModel loadTxt(File file, Charset charset) {
        try {
            PerfectDataReader dataReader = new PerfectDataReader(
                    new CharsetToolkit(file, charset).getReader(),
                    TokenizerFactory.getTabDelimitedInstance(), true, false, "String");


            DataModel model = load(dataReader);
            if (!dataReader.isHasClassHeader()) {
                return new SimpleDataModel(new AutoTypeDataModel(model));
            } else {
                return model;
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read file " + file);
        }
    }

    public static DataModel loadTxt(URL url, String encoding) {
        try {
            InputStream is = url.openStream();
            DataModel dm = loadTxt(new InputStreamReader(is, encoding));
            is.close();
            return dm;
        } catch (IOException e) {
            throw new RuntimeException("Cannot read URL " + url);
        }
    }

    /**
     * Loads a data model from a text file using a URL instead of a file name.
     * The text file must be tab delimited and in CP-1252 encoding. It must contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param url   URL where the tab delimited data file is located (also by local file system)
     * @return data model with contents of URL
     */
    public static DataModel loadTxt(URL url) {
        return loadTxt(url, "Cp1252");
    }

    /**
     * Loads a data model from a resource located relative to the specified class, in CP-1252 encoding.
     * If the resource cannot be read, the name is used as a file name instead. The text file must
     * be tab delimited and contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param c        the calling class
     * @param filename name of the data resource
     * @return data model with contents of filename
     */
    public static DataModel loadTxt(Class c, String filename) {
        try {
            InputStream is = c.getResourceAsStream(filename);
            DataModel dm = loadTxt(new InputStreamReader(is, "Cp1252"));
            is.close();
            return dm;
        } catch (Exception e) {
            return loadTxt(filename);
        }
    }

    /**
     * Loads a data model from a text file. The text file must
     * be a tab delimited file and contain a header with variable names and
     * a header with information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param reader where the tab delimited data file is located (also by local URL)
     * @return data model with contents of <code>reader</code>
     */
    public static DataModel loadTxt(Reader reader) {
        return loadTxt(new BufferedReader(reader));
    }

    /**
     * Loads a data model from a text file. The text file must
     * be tab delimited and contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param bufferedReader where the tab delimited data file is located (also by local URL)
     * @return data model with contents of <code>reader</code>
     */
    public static DataModel loadTxt(BufferedReader bufferedReader) {
        return load(new TabDataReader(bufferedReader));
    }

    /**
     * Loads a data model from a comma separated text file. The text file must
     * contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param file where the comma separated data file is located
     * @return data model with contents <code>filename</code>
     */
    public static DataModel loadCsv(File file) {
        try {
            return loadCsv(new FileReader(file));
        } catch (IOException e) {
            Logging.getInstance().process(e);

            return null;
        }
    }

    public static DataModel loadCsv(Reader reader) {
        return loadCsv(new BufferedReader(reader));
    }

    public static DataModel loadCsv(BufferedReader bufferedReader) {
        return load(new CsvDataReader(bufferedReader));
    }

    /**
     * Loads a data model from a compressed binary file. The binary file must
     * contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param filename where the binary data file is located
     * @return data model with contents <code>filename</code>
     */
    public static DataModel loadCompressedBinary(String filename) {
        try {
            return loadBinary(new BufferedInputStream(new GZIPInputStream(new FileInputStream(filename))));
        } catch (IOException e) {
            Logging.getInstance().process(e);

            return null;
        }
    }

    /**
     * Loads a data model from a compressed binary file. The binary file must
     * contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param file where the binary data file is located
     * @return data model with contents <code>filename</code>
     */
    public static DataModel loadCompressedBinary(File file) {
        try {
            return loadBinary(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))));
        } catch (IOException e) {
            Logging.getInstance().process(e);

            return null;
        }
    }

    /**
     * Loads a data model from a binary file. The binary file must
     * contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param filename where the binary data file is located
     * @return data model with contents of <code>filename</code>
     */
    public static DataModel loadBinary(String filename) {
        return loadBinary(new File(filename));
    }

    /**
     * Loads a data model from a binary file. The binary file must
     * contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param file where the binary data file is located
     * @return data model with contents of <code>file</code>
     */
    public static DataModel loadBinary(File file) {
        try {
            return loadBinary(new BufferedInputStream(new FileInputStream(file)));
        } catch (IOException e) {
            Logging.getInstance().process(e);

            return null;
        }
    }

    /**
     * Loads a data model from a binary input stream. The binary input stream must
     * contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param inputStream input stream that provides the data
     * @return data model with contents of the stream
     */
    public static DataModel loadBinary(InputStream inputStream) {
        return loadBinary(new DataInputStream(inputStream));
    }

    /**
     * Loads a data model from a binary input stream. The binary input stream must
     * contain a header with variable names and a header with
     * information about the variable classes (e.g. Integer, Long, Double, Float,
     * String, etc.).
     *
     * @param dataInputStream input stream that provides the data
     * @return data model with contents of the stream
     */
    public static DataModel loadBinary(DataInputStream dataInputStream) {
        return load(new BinaryDataReader(dataInputStream));
    }

    /**
     * Loads a data model from a data reader.
     *
     * @param dataReader data reader that supplies the data
     * @return data model with contents
     */
    public static DataModel load(DataReader dataReader) {
        SimpleDataModel dataModel = new SimpleDataModel(dataReader);
        dataReader.close();

        return dataModel;
    }

    /**
     * Saves the specified data model as a tab delimited text file with the
     * specified file name.
     *
     * @param model   model to be saved
     * @param filename target file name
     */
    public static void saveTxt(DataModel model, String filename) {
        saveTxt(model, new File(filename));
    }

    /**
     * Saves the specified data model to file.
     *
     * @param model   source model
     * @param file target file
     */
    public static void saveTxt(DataModel model, File file) {
        try {
            FileWriter fileWriter = new FileWriter(file);
            saveTxt(model, fileWriter);
            fileWriter.close();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveTxt(DataModel model, Writer writer) {
        saveTxt(model, new BufferedWriter(writer));
    }

    public static void saveTxt(DataModel model, BufferedWriter writer) {
        new TabDataWriter(writer).write(model);
        try {
            writer.flush();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveCsv(DataModel model, String filename) {
        saveCsv(model, new File(filename));
    }

    public static void saveCsv(DataModel model, File file) {
        try {
            FileWriter fileWriter = new FileWriter(file);
            saveCsv(model, fileWriter);
            fileWriter.close();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveCsv(DataModel model, Writer writer) {
        saveCsv(model, new BufferedWriter(writer));
    }

    public static void saveCsv(DataModel model, BufferedWriter writer) {
        new CsvDataWriter(writer).write(model);
        try {
            writer.flush();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveCustom(DataModel model, String filename, String separator, boolean saveColumnsNames, boolean saveColumnClasses, String stringForNA) {
        saveCustom(model, new File(filename), separator, saveColumnsNames, saveColumnClasses, stringForNA);
    }

    public static void saveCustom(DataModel model, File file, String separator, boolean saveColumnsNames, boolean saveColumnClasses, String stringForNA) {
        try {
            FileWriter fileWriter = new FileWriter(file);
            saveCustom(model, fileWriter, separator, saveColumnsNames, saveColumnClasses, stringForNA);
            fileWriter.close();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveCustom(DataModel model, Writer writer, String separator, boolean saveColumnsNames, boolean saveColumnClasses, String stringForNA) {
        saveCustom(model, new BufferedWriter(writer), separator, saveColumnsNames, saveColumnClasses, stringForNA);
    }

    public static void saveCustom(DataModel model, BufferedWriter writer, String separator, boolean saveColumnsNames, boolean saveColumnClasses, String stringForNA) {
        new GenericDataWriter(writer, separator, saveColumnsNames, saveColumnClasses, stringForNA).write(model);
        try {
            writer.flush();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    public static void saveCustomToClipboard(DataModel model, String separator, boolean includeColumnNames,
                                             boolean includeColumnClasses, String replacementIfNotAvailable) {

        StringBuffer content = new StringBuffer();

        if (includeColumnNames) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                content.append(model.getColumnName(c));

                if (c < model.getColumnCount() - 1) {
                    content.append(separator);
                }
            }

            content.append("\n");
        }

        if (includeColumnClasses) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                String className = model.getColumnClass(c).getName();
                if (className.startsWith("java.lang.")) {
                    className = className.substring("java.lang.".length());
                } else if (className.equals("java.net.URL")) {
                    className = "URL";
                }
                content.append(className);

                if (c < model.getColumnCount() - 1) {
                    content.append(separator);
                }
            }

            content.append("\n");
        }

        for (int i = 0; i < model.getRowCount(); i++) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                if (model.isAvailable(i, c)) {
                    content.append(model.getValueAt(i, c));
                } else {
                    content.append(replacementIfNotAvailable);
                }

                if (c < model.getColumnCount() - 1) {
                    content.append(separator);
                }
            }

            content.append("\n");
        }

        StringSelection stringSelection = new StringSelection(content.toString());

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        clipboard.setContents(stringSelection, stringSelection);
    }

    public static void saveTxtToClipboard(DataModel model) {
        saveCustomToClipboard(model, "\t", true, true, "");
    }

    public static void save(Component parent, DataModel dataModel, File file) {
    JFileChooser fc = new JFileChooser ();
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fc.setFileFilter(new DaltevexCommaDelimitedFileFilter());
      fc.setFileFilter(new DaltevexTabDelimitedFileFilter());

      fc.setSelectedFile(file);
      int returnVal = fc.showSaveDialog(parent);

      if(returnVal == JFileChooser.APPROVE_OPTION) {
          File selectedFile = fc.getSelectedFile();
          FileFilter selectedFileFilter = fc.getFileFilter();
          if (selectedFileFilter instanceof DaltevexTabDelimitedFileFilter) {
              saveTxt(dataModel, selectedFile);
          } else if (selectedFileFilter instanceof DaltevexCommaDelimitedFileFilter || new DaltevexCommaDelimitedFileFilter().accept(selectedFile)) {
              saveCsv(dataModel, selectedFile);
          } else {
              saveTxt(dataModel, selectedFile);
          }

      }
    }

}
