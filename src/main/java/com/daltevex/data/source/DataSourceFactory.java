/*
 * Turns files, URLs, format type names, file-chooser filters and saved session XML into DataSource
 * objects by scanning a fixed, ordered table of shared format instances. Each lookup walks
 * allDataFormats from the start and returns the first format whose filter accepts the input, or
 * whose type or filter equals the one given, so array order settles any overlap between formats.
 * Session restoration reads the first DataSource child of a TreeMap element. It builds non-file
 * sources directly, and for file-based ones tries the url, relativePath, absolutePath and path
 * attributes in turn before handing off to the filter-based lookup. A command-line entry point
 * loads one file, converts one file, or scans the working directory, and prints table sizes.
 */
package com.daltevex.data.source;

import com.daltevex.application.SimpleVersionModel;
import com.daltevex.data.format.CartoPlotDataFormat;
import com.daltevex.data.format.CommaDelimitedDataFormat;
import com.daltevex.data.format.ExcelDataFormat;
import com.daltevex.data.format.FileURLDataFormat;
import com.daltevex.data.format.GeoJSONDataFormat;
import com.daltevex.data.format.HCILDataFormat;
import com.daltevex.data.format.HTMLTagCloudDataFormat;
import com.daltevex.data.format.High_DDataFormat;
import com.daltevex.data.format.InfoScopeDataFormat;
import com.daltevex.data.format.JSONDataFormat;
import com.daltevex.data.format.JarDataFormat;
import com.daltevex.data.format.LLCoordsDataFormat;
import com.daltevex.data.format.LipperDataFormat;
import com.daltevex.data.format.MicrosoftAccessDataFormat;
import com.daltevex.data.format.MicrosoftProjectDataFormat;
import com.daltevex.data.format.MicrosoftProjectDataInterchangeDataFormat;
import com.daltevex.data.format.MicrosoftProjectExchangeDataFormat;
import com.daltevex.data.format.ODFSpreadsheetDataFormat;
import com.daltevex.data.format.RTFTagCloudDataFormat;
import com.daltevex.data.format.SASDataFormat;
import com.daltevex.data.format.SPSSDataFormat;
import com.daltevex.data.format.ShapefileDataFormat;
import com.daltevex.data.format.TabDelimitedDataFormat;
import com.daltevex.data.format.TcpdumpDataFormat;
import com.daltevex.data.format.TextTagCloudDataFormat;
import com.daltevex.data.format.TreeMLDataFormat;
import com.daltevex.data.format.TreeMapDataFormat;
import com.daltevex.data.format.TrendDisplayDataFormat;
import com.daltevex.data.format.ZipDataFormat;
import com.daltevex.data.table.TableHelper;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ShapefileFileFilter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * All members are static, and the format instances are created once when the class loads and then
 * shared by every caller and every array below.
 */
public class DataSourceFactory {

    /**
     * Each format exists as a single instance that several arrays reference, so the
     * filter-equality lookups below match a filter only if it equals the one these instances
     * return.
     */
    private static final FileURLDataFormat tabDelimitedFormat  = new TabDelimitedDataFormat();
    private static final FileURLDataFormat commaDelimitedFormat  = new CommaDelimitedDataFormat();
    private static final FileURLDataFormat excelFormat = new ExcelDataFormat();
    private static final FileURLDataFormat odfSpreadsheetFormat = new ODFSpreadsheetDataFormat();
    private static final FileURLDataFormat spssFormat = new SPSSDataFormat();
    private static final FileURLDataFormat sasFormat = new SASDataFormat();
    private static final FileURLDataFormat infoScopeFormat = new InfoScopeDataFormat();
    private static final FileURLDataFormat treeMapFormat = new TreeMapDataFormat();
    private static final FileURLDataFormat llCoordsFormat = new LLCoordsDataFormat();
    private static final FileURLDataFormat highDFormat = new High_DDataFormat();
    private static final FileURLDataFormat cartoPlotFormat = new CartoPlotDataFormat();
    private static final FileURLDataFormat trendDisplayFormat = new TrendDisplayDataFormat();
    private static final FileURLDataFormat hcilFormat = new HCILDataFormat();
    private static final FileURLDataFormat treeMlFormat = new TreeMLDataFormat();
    private static final FileURLDataFormat microsoftProjectExchangeFormat = new MicrosoftProjectExchangeDataFormat();
    private static final FileURLDataFormat microsoftProjectDataInterchangeFormat = new MicrosoftProjectDataInterchangeDataFormat();
    private static final FileURLDataFormat microsoftProjectFormat = new MicrosoftProjectDataFormat();
    private static final FileURLDataFormat zipFormat = new ZipDataFormat();
    private static final FileURLDataFormat jarFormat = new JarDataFormat();
    private static final FileURLDataFormat textTagCloudFormat = new TextTagCloudDataFormat();
    private static final FileURLDataFormat rtfTagCloudFormat = new RTFTagCloudDataFormat();
    private static final FileURLDataFormat htmlTagCloudFormat = new HTMLTagCloudDataFormat();
    private static final FileURLDataFormat shapefileFormat = new ShapefileDataFormat();
    private static final FileURLDataFormat microsoftAccessFormat = new MicrosoftAccessDataFormat();
    private static final FileURLDataFormat jsonFormat = new JSONDataFormat();
    private static final FileURLDataFormat geoJsonFormat = new GeoJSONDataFormat();
    private static final FileURLDataFormat tcpdumpFormat = new TcpdumpDataFormat();
    private static final FileURLDataFormat lipperFormat = new LipperDataFormat();

    /**
     * Order matters: getDataSource(URL) and getDataSource(File) return the first format whose
     * filter accepts, so a file accepted by both infoScopeFormat and tabDelimitedFormat resolves
     * to infoScopeFormat because it comes earlier.
     */
    private static final FileURLDataFormat[] allDataFormats = new FileURLDataFormat[]{infoScopeFormat, treeMapFormat, highDFormat, cartoPlotFormat, tabDelimitedFormat, commaDelimitedFormat, excelFormat, odfSpreadsheetFormat, spssFormat, sasFormat, hcilFormat, treeMlFormat, microsoftProjectDataInterchangeFormat, microsoftProjectExchangeFormat, microsoftProjectFormat, zipFormat, jarFormat, textTagCloudFormat, rtfTagCloudFormat, htmlTagCloudFormat, shapefileFormat, microsoftAccessFormat, jsonFormat, trendDisplayFormat, llCoordsFormat, geoJsonFormat, tcpdumpFormat};
    /**
     * Each per-view list puts its own format first and holds only a subset of allDataFormats,
     * which orders the choices offered for that view differently from the full list.
     */
    private static final FileURLDataFormat[] highDDataFormats = new FileURLDataFormat[]{highDFormat, infoScopeFormat, treeMapFormat, cartoPlotFormat, tabDelimitedFormat, commaDelimitedFormat, excelFormat, odfSpreadsheetFormat, shapefileFormat, spssFormat, sasFormat, microsoftAccessFormat, jsonFormat, geoJsonFormat, tcpdumpFormat };
    private static final FileURLDataFormat[] cartoPlotDataFormats = new FileURLDataFormat[]{cartoPlotFormat, highDFormat, infoScopeFormat, treeMapFormat, tabDelimitedFormat, commaDelimitedFormat, excelFormat, odfSpreadsheetFormat, shapefileFormat, spssFormat, sasFormat, microsoftAccessFormat, jsonFormat, geoJsonFormat };
    private static final FileURLDataFormat[] trendDisplayDataFormats = new FileURLDataFormat[]{trendDisplayFormat, highDFormat, infoScopeFormat, treeMapFormat, cartoPlotFormat, tabDelimitedFormat, commaDelimitedFormat, excelFormat, odfSpreadsheetFormat, shapefileFormat, spssFormat, sasFormat, microsoftAccessFormat, jsonFormat };

    /**
     * Returns the shared array itself rather than a copy, so writing into it would change the scan
     * order of every later lookup.
     */
    public static FileURLDataFormat[] getDataFormats() {
        return allDataFormats;
    }

    public static FileURLDataFormat[] getHigh_DDataFormats() {
        return highDDataFormats;
    }

    public static FileURLDataFormat[] getCartoPlotDataFormats() {
        return cartoPlotDataFormats;
    }

    public static FileURLDataFormat[] getTrendDisplayDataFormats() {
        return trendDisplayDataFormats;
    }


    public static FileURLDataFormat getTabDelimitedDataFormat() {
        return tabDelimitedFormat;
    }

    public static FileURLDataFormat getCommaDelimitedDataFormat() {
        return commaDelimitedFormat;
    }

    public static FileURLDataFormat getTreeMapDataFormat() {
        return treeMapFormat;
    }

    public static FileURLDataFormat getInfoScopeDataFormat() {
        return infoScopeFormat;
    }

    public static FileURLDataFormat getLLCoordsDataFormat() {
        return llCoordsFormat;
    }

    public static FileURLDataFormat getHigh_DDataFormat() {
        return highDFormat;
    }

    public static FileURLDataFormat getCartoPlotDataFormat() {
        return cartoPlotFormat;
    }

    public static FileURLDataFormat getTrendDisplayDataFormat() {
        return trendDisplayFormat;
    }

    /**
     * Builds a new list on each call, in the same order as allDataFormats, so position i lines up
     * with position i of getFileFilters.
     */
    public static Iterable<String> getTypes() {
        List<String> list = new ArrayList<>();
        for (FileURLDataFormat dataFormat : allDataFormats) {
            list.add(dataFormat.getType());
        }
        return list;
    }

    /**
     * Matches the type by exact string equality; a null type or a type no format reports falls
     * back to the tree map format's filter, so getFileFilter("unknown") equals
     * getTreeMapDataFormat().getFileFilter().
     */
    public static AbstractFileFilter getFileFilter(String type) {
        if (type != null) {
            for (FileURLDataFormat dataFormat : allDataFormats) {
                if (dataFormat.getType().equals(type)) {
                    return dataFormat.getFileFilter();
                }
            }
        }
        return treeMapFormat.getFileFilter();
    }

    /**
     * Produces one filter per format in allDataFormats order, and the list is rebuilt on every
     * call.
     */
    public static Iterable<AbstractFileFilter> getFileFilters() {
        List<AbstractFileFilter> list = new ArrayList<>();
        for (FileURLDataFormat dataFormat : allDataFormats) {
            list.add(dataFormat.getFileFilter());
        }
        return list;
    }

    /**
     * Picks the format by asking each filter whether it accepts the URL, in array order, and
     * builds the source from the first that does.
     */
    public static DataSource getDataSource(final URL url) {
        assert url != null;
        if (url != null) {
            for (FileURLDataFormat dataFormat : allDataFormats) {
                if (dataFormat.getFileFilter().accept(url)) {
                    return dataFormat.getDataSource(url);
                }
            }
        }
        // This assertion fires only when the JVM runs with assertions enabled; otherwise an
        // unmatched or null URL returns null, and callers must handle that.
        assert false: "Could not find format for " + url;
        return null;
    }

    /**
     * Picks the format whose filter equals the given one rather than testing acceptance. An
     * unmatched filter falls back to a tab-delimited source, and a null URL returns null.
     * fileFilter must be non-null whenever url is, because equals is called on it.
     */
    public static DataSource getDataSource(final URL url, final FileFilter fileFilter) {
        if (url != null) {
            for (FileURLDataFormat dataFormat : allDataFormats) {
                if (fileFilter.equals(dataFormat.getFileFilter())) {
                    return dataFormat.getDataSource(url);
                }
            }
            return new TabDelimitedDataSource(url);
        }
        return null;
    }

    /**
     * Unlike the other overloads, this one has no null guard. It returns null when no filter
     * accepts the file, and it is the lookup the session loader and main rely on.
     */
    public static DataSource getDataSource(final File file) {
        for (FileURLDataFormat dataFormat : allDataFormats) {
            if (dataFormat.getFileFilter().accept(file)) {
                return dataFormat.getDataSource(file);
            }
        }
        return null;
    }

    /**
     * Mirrors the URL and filter overload: the format is found by filter equality, any unmatched
     * filter yields a tab-delimited source, and a null file gives null.
     */
    public static DataSource getDataSource(final File file, final FileFilter fileFilter) {
        if (file != null) {
            for (FileURLDataFormat dataFormat : allDataFormats) {
                if (fileFilter.equals(dataFormat.getFileFilter())) {
                    return dataFormat.getDataSource(file);
                }
            }
            return new TabDelimitedDataSource(file);
        }
        return null;
    }

    /**
     * The type must exactly equal a format's getType value. An unknown type still yields a
     * tab-delimited source for the file, but a null type returns null even when a file is given.
     */
    public static DataSource getDataSource(final File file, final String type) {
        if (type != null) {
            for (FileURLDataFormat dataFormat : allDataFormats) {
                if (type.equals(dataFormat.getType())) {
                    return dataFormat.getDataSource(file);
                }
            }
            return new TabDelimitedDataSource(file);
        }
        return null;
    }

    public static DataSource getDataSource(final URL url, final String type) {
        if (type != null) {
            for (FileURLDataFormat dataFormat : allDataFormats) {
                if (type.equals(dataFormat.getType())) {
                    return dataFormat.getDataSource(url);
                }
            }
            return new TabDelimitedDataSource(url);
        }
        return null;
    }

    /**
     * @return the source of a sheet of a saved Excel or OpenDocument spreadsheet
     */
    private static DataSource getSheetDataSource(String type, File file, String sheet) {
        // Any type other than the exact string "Excel" produces the OpenDocument source, and sheet
        // is passed through as-is, so it is null when the session element has no sheet attribute.
        return "Excel".equals(type) ? new ExcelDataSource(file, sheet) : new ODFSpreadsheetDataSource(file, sheet);
    }

    private static DataSource getSheetDataSource(String type, URL url, String sheet) {
        return "Excel".equals(type) ? new ExcelDataSource(url, sheet) : new ODFSpreadsheetDataSource(url, sheet);
    }

    /**
     * file is both the base against which relativePath is resolved and the directory handed to
     * DirectoryDataSource. Because every branch returns, only the first DataSource child counts;
     * the result is null if the root is not TreeMap or has no such child.
     */
    public static DataSource getDataSource(final File file, final Element element) throws IOException {
        if (element.getLocalName().equals("TreeMap")) {
            // The version is parsed but not otherwise used
            Attribute versionAttribute = element.getAttribute("version");
            if (versionAttribute != null) {
                new SimpleVersionModel(versionAttribute.getValue());
            } else {
                new SimpleVersionModel(1, 0, 0, 0);
            }
            Elements elements = element.getChildElements();
            for (int i = 0; i < elements.size(); i++) {
                Element dataSourceElement = elements.get(i);
                if (dataSourceElement.getLocalName().equals("DataSource")) {
                    // A missing type attribute gives null here, which matches none of the named
                    // types and falls through to the generic file or URL branch at the end.
                    final String dataSourceType = dataSourceElement.getAttributeValue("type");
                    if ("JDBC".equals(dataSourceType)) {
                        return new JDBCDataSource(dataSourceElement);
                    } else if ("GoogleSpreadsheet".equals(dataSourceType)) {
                        return new GoogleSpreadsheetDataSource(dataSourceElement);
                    } else if ("Directory".equals(dataSourceType)) {
                        return new DirectoryDataSource(file, dataSourceElement);
                    } else if ("YahooFinance".equals(dataSourceType)) {
                        return new YahooFinanceDataSource(dataSourceElement);
                    } else if ("YahooIndustryBrowser".equals(dataSourceType)) {
                        return new YahooIndustryBrowserDataSource(dataSourceElement);
                    } else if ("Excel".equals(dataSourceType) || "ODFSpreadsheet".equals(dataSourceType)) {
                        String sheet = dataSourceElement.getAttributeValue("sheet");
                        String urlString = dataSourceElement.getAttributeValue("url");
                        if (urlString != null) {
                            URL dataURL = new URL(urlString);
                            return getSheetDataSource(dataSourceType, dataURL, sheet);
                        } else {
                            // Location priority is url, then relativePath and absolutePath, each
                            // used only if that file exists, and finally path, which is used even
                            // when nothing exists.
                            String relativePath = dataSourceElement.getAttributeValue("relativePath");
                            if (relativePath != null) {
                                File dataFile = new File(file, relativePath);
                                if (dataFile.exists()) {
                                    return getSheetDataSource(dataSourceType, dataFile, sheet);
                                }
                            }
                            String absolutePath = dataSourceElement.getAttributeValue("absolutePath");
                            if (absolutePath != null) {
                                File dataFile = new File(absolutePath);
                                if (dataFile.exists()) {
                                    return getSheetDataSource(dataSourceType, dataFile, sheet);
                                }
                            }
                            // If path no longer exists, the same file name is looked up in the
                            // session directory; for example, a missing /old/data/a.ods with file
                            // /s tries /s/a.ods. If that is also missing, the source is still
                            // built on the original path. A missing path attribute makes new
                            // File(null) throw NullPointerException.
                            String absoluteFilePath = dataSourceElement.getAttributeValue("path");
                            File absoluteFile = new File(absoluteFilePath);
                            if (!absoluteFile.exists()) {
                                File relativeFile = new File(file, FileHelper.getName(absoluteFilePath));
                                if (relativeFile.exists()) {
                                    return getSheetDataSource(dataSourceType, relativeFile, sheet);
                                }
                            }
                            return getSheetDataSource(dataSourceType, absoluteFile, sheet);
                        }
                    } else {
                        // Other types are resolved by location only; the type attribute is not
                        // consulted, so the format is whichever filter first accepts the resolved
                        // URL or file.
                        final String urlString = dataSourceElement.getAttributeValue("url");
                        if (urlString != null) {
                            final URL dataURL = new URL(urlString);
                            return getDataSource(dataURL);
                        } else {
                            final String relativePath = dataSourceElement.getAttributeValue("relativePath");
                            if (relativePath != null) {
                                final File dataFile = new File(file, relativePath);
                                if (dataFile.exists()) {
                                    return getDataSource(dataFile);
                                }
                            }
                            final String absolutePath = dataSourceElement.getAttributeValue("absolutePath");
                            if (absolutePath != null) {
                                final File dataFile = new File(absolutePath);
                                if (dataFile.exists()) {
                                    return getDataSource(dataFile);
                                }
                            }
                            final String absoluteFilePath = dataSourceElement.getAttributeValue("path");
                            final File absoluteFile = new File(absoluteFilePath);
                            if (!absoluteFile.exists()) {
                                final File relativeFile = new File(file, FileHelper.getName(absoluteFilePath));
                                if (relativeFile.exists()) {
                                    return getDataSource(relativeFile);
                                }
                            }
                            return getDataSource(absoluteFile);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Session URL variant. relativePath is joined to the session URL's text and used without any
     * existence check, and DirectoryDataSource receives null, so its relativePath resolves against
     * the working directory.
     */
    public static DataSource getDataSource(final URL url, final Element element) throws IOException {
        if (element.getLocalName().equals("TreeMap")) {
            // The version is parsed but not otherwise used
            Attribute versionAttribute = element.getAttribute("version");
            if (versionAttribute != null) {
                new SimpleVersionModel(versionAttribute.getValue());
            } else {
                new SimpleVersionModel(1, 0, 0, 0);
            }
            Elements elements = element.getChildElements();
            for (int i = 0; i < elements.size(); i++) {
                Element dataSourceElement = elements.get(i);
                if (dataSourceElement.getLocalName().equals("DataSource")) {
                    String dataSourceType = dataSourceElement.getAttributeValue("type");
                    if ("JDBC".equals(dataSourceType)) {
                        return new JDBCDataSource(dataSourceElement);
                    } else if ("GoogleSpreadsheet".equals(dataSourceType)) {
                        return new GoogleSpreadsheetDataSource(dataSourceElement);
                    } else if ("Directory".equals(dataSourceType)) {
                        return new DirectoryDataSource(null, dataSourceElement);
                    } else if ("YahooFinance".equals(dataSourceType)) {
                        return new YahooFinanceDataSource(dataSourceElement);
                    } else if ("YahooIndustryBrowser".equals(dataSourceType)) {
                        return new YahooIndustryBrowserDataSource(dataSourceElement);
                    } else if ("Excel".equals(dataSourceType) || "ODFSpreadsheet".equals(dataSourceType)) {
                        String sheet = dataSourceElement.getAttributeValue("sheet");
                        String urlString = dataSourceElement.getAttributeValue("url");
                        if (urlString != null) {
                            URL dataURL = new URL(urlString);
                            return getSheetDataSource(dataSourceType, dataURL, sheet);
                        } else {
                            String relativePath = dataSourceElement.getAttributeValue("relativePath");
                            if (relativePath != null) {
                                URL dataURL = new URL(url + relativePath);
                                return getSheetDataSource(dataSourceType, dataURL, sheet);
                            }
                            String absolutePath = dataSourceElement.getAttributeValue("absolutePath");
                            if (absolutePath != null) {
                                File dataFile = new File(absolutePath);
                                if (dataFile.exists()) {
                                    return getSheetDataSource(dataSourceType, dataFile, sheet);
                                }
                            }
                            String absoluteFilePath = dataSourceElement.getAttributeValue("path");
                            File absoluteFile = new File(absoluteFilePath);
                            // When path does not exist locally, no local search happens; the file
                            // name is appended to the session URL text and returned without being
                            // checked.
                            if (!absoluteFile.exists()) {
                                URL dataURL = new URL(url + FileHelper.getName(absoluteFilePath));
                                return getSheetDataSource(dataSourceType, dataURL, sheet);
                            }
                            return getSheetDataSource(dataSourceType, absoluteFile, sheet);
                        }
                    } else {
                        String urlString = dataSourceElement.getAttributeValue("url");
                        if (urlString != null) {
                            URL dataURL = new URL(urlString);
                            return getDataSource(dataURL);
                        } else {
                            String relativePath = dataSourceElement.getAttributeValue("relativePath");
                            if (relativePath != null) {
                                URL dataURL = new URL(url + relativePath);
                                return getDataSource(dataURL);
                            }
                            String absolutePath = dataSourceElement.getAttributeValue("absolutePath");
                            if (absolutePath != null) {
                                File dataFile = new File(absolutePath);
                                if (dataFile.exists()) {
                                    return getDataSource(dataFile);
                                }
                            }
                            String absoluteFilePath = dataSourceElement.getAttributeValue("path");
                            File absoluteFile = new File(absoluteFilePath);
                            if (!absoluteFile.exists()) {
                                URL dataURL = new URL(url, FileHelper.getName(absoluteFilePath));
                                return getDataSource(dataURL);
                            }
                            return getDataSource(absoluteFile);
                        }

                    }
                }
            }
        }
        return null;
    }

    /**
     * One argument loads that file and prints rows by columns. Two or more arguments also write
     * the table to the second path with TableHelper and read it back to compare sizes. No
     * arguments loads each non-directory entry of the working directory that
     * ShapefileFileFilter(false) lists.
     */
    public static void main(String[] args) {
        // Set before any AWT use, so GraphicsEnvironment.isHeadless reports true and sources such
        // as DirectoryDataSource skip their progress dialogs; null is then passed as the parent
        // component.
        System.setProperty("java.awt.headless", "true");
        if (args.length == 1) {
            DataSource dataSource = DataSourceFactory.getDataSource(new File(args[0]));
            try {
                TableModel tableModel = dataSource.load(null);
                System.err.println("Loaded " + tableModel.getRowCount() + " x " + tableModel.getColumnCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (args.length > 1) {
            DataSource dataSource = DataSourceFactory.getDataSource(new File(args[0]));
            try {
                TableModel tableModel = dataSource.load(null);
                System.err.println("Loaded " + tableModel.getRowCount() + " x " + tableModel.getColumnCount());

                File file = new File(args[1]);
                TableHelper.write(tableModel, file);

                // Reading the written file back lets the printed "Checked" dimensions be compared
                // with the "Loaded" ones to confirm the round trip kept the table's shape.
                TableModel checkTableModel = TableHelper.read(file);
                System.err.println("Checked " + checkTableModel.getRowCount() + " x " + checkTableModel.getColumnCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            long time = System.currentTimeMillis();
            File dir = new File(".");
            // listFiles returns null if the directory cannot be listed, in which case this loop
            // throws NullPointerException.
            for (File f : dir.listFiles(new ShapefileFileFilter(false))) {
                if (!f.isDirectory()) {
                    loadAndReport(f);
                }
            }
            System.err.println("Completed in " + (System.currentTimeMillis() - time) + " ms");
        }
    }

    /**
     * Times one load from lookup to finished table. Files that no format accepts are skipped
     * silently, and IO or SQL errors are printed so the directory scan can continue with the next
     * file.
     */
    private static void loadAndReport(File f) {
        long time = System.currentTimeMillis();
        DataSource dataSource = DataSourceFactory.getDataSource(f);
        if (dataSource != null) {
            try {
                TableModel tableModel = dataSource.load(null);
                System.err.println("Loaded " + f + ": " + tableModel.getRowCount() + " x " + tableModel.getColumnCount() + " in " + (System.currentTimeMillis() - time) + " ms");
            } catch (IOException e) {
                System.err.println("Error in " + f);
                e.printStackTrace();
            } catch (SQLException e) {
                System.err.println("Error in " + f);
                e.printStackTrace();
            }
        }
    }
}
