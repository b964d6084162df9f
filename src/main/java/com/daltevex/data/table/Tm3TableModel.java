/*
 * Loads a tab-separated TM3 table made of a line of column names, a line of column types, and then
 * data rows up to the first empty line or the end of the stream. String-typed columns go into a
 * string matrix, and integer, float, double, date and sfr columns go into a double matrix, each
 * indexed by column and then row, in type-line order within its kind. Tokens after the typed
 * columns of a row form a path. If any row has such tokens, two leading columns, Path and Name,
 * are added; the getters shift the index by two and then list all string columns before all
 * numeric ones.
 */
package com.daltevex.data.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.commons.lang.text.StrTokenizer;

public class Tm3TableModel extends AbstractTableModel{
  /**
   * values[k][r] is the k-th numeric column in type-line order at row r; strings follows the same
   * layout for string columns.
   */
  private double[][] values;
  private String[][] strings;
  /**
   * Set once any data row has tokens beyond its typed columns; it applies to the whole table, not
   * per row.
   */
  private boolean hasPath;
  private final List<String[]> rows = new ArrayList<String[]>();
  private final List<String> names = new ArrayList<String>();
  private List<String> numericColumns;
  private List<String> stringColumns;
  private int rowCount;

  public Tm3TableModel(InputStream inputStream) throws IOException {
    final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

    // Both header lines must be present; a missing one makes readLine return null, and trim then
    // throws a NullPointerException.
    final String nameLine = reader.readLine().trim();
    final String typeLine = reader.readLine().trim();

    final StrTokenizer nameTokenizer = StrTokenizer.getTSVInstance(nameLine);
    final StrTokenizer typeTokenizer = StrTokenizer.getTSVInstance(typeLine);
    numericColumns = new ArrayList<String>();
    stringColumns = new ArrayList<String>();
    List<String> typeList  = new ArrayList<String>();

    // Pairs each type with a name; the loop ends when either line runs out, so extra names or
    // types are ignored.
    while (typeTokenizer.hasNext()) {
      String token = null;
      String name = null;
      try {
        token = typeTokenizer.nextToken();
        name = nameTokenizer.nextToken();
      } catch (NoSuchElementException e) {
        break;
      }

      // Types are lowercased and all of them, known or not, go into typeList; a token under an
      // unknown type is consumed for each row but gets no column.
      String type = token.trim().toLowerCase();
      if (type.equalsIgnoreCase("string")) {
        stringColumns.add(name);
      }
      List<String> valTypes = new ArrayList<String>();
      if (type.equalsIgnoreCase("integer")) {
        numericColumns.add(name);
        valTypes.add("integer");
      }
      if (type.equalsIgnoreCase("double")) {
        numericColumns.add(name);
        valTypes.add("double");
      }
      if (type.equalsIgnoreCase("float")) {
        numericColumns.add(name);
        valTypes.add("float");
      }
      if (type.equalsIgnoreCase("date")) {
        numericColumns.add(name);
        valTypes.add("date");
      }

      if (type.equalsIgnoreCase("sfr")) {
        numericColumns.add(name);
        valTypes.add("sfr");
      }
      if (!type.equalsIgnoreCase("integer") &&
          !type.equalsIgnoreCase("double") &&
          !type.equalsIgnoreCase("date") &&
          !type.equalsIgnoreCase("SFr")) {

      }
      typeList.add(type);

    }
    rowCount = 0;
    final List<String> lines = new ArrayList<String>();
    for (String currentLine = reader.readLine(); currentLine != null; currentLine = reader.readLine()) {
      // An empty line ends the data even if more lines follow it.
      if (currentLine.length() == 0) break;
      lines.add(currentLine);
      rowCount++;
    }
    // rowCount sizes both matrices; cells a short row never reaches keep 0.0 or null.
    values = new double[numericColumns.size()][rowCount];
    strings = new String[stringColumns.size()][rowCount];
    int counter = 0;
    for (String currentLine : lines) {
      int valColumn=0;
      int stringColumn=0;
      final StrTokenizer valuesTokenizer = StrTokenizer.getTSVInstance(currentLine);
      for (String type: typeList) {
        if (!valuesTokenizer.hasNext()) break;
        String value = valuesTokenizer.nextToken();
        // A value wrapped in double quotes loses them, so "\"Paris\"" is stored as Paris.
        if (value.startsWith("\"") && value.endsWith("\"")) {
          value = value.substring(1, value.length() -1);
        }
        if (type.equalsIgnoreCase("string")) {
          strings[stringColumn][counter] = value;
          stringColumn++;
        }
        if (type.equalsIgnoreCase("integer")) {
          values[valColumn][counter] = Double.parseDouble(value);
          valColumn++;
        }
        if (type.equalsIgnoreCase("float")) {
           values[valColumn][counter] = Double.parseDouble(value);
           valColumn++;
         }

        if (type.equalsIgnoreCase("double")) {
          values[valColumn][counter] = Double.parseDouble(value);
          valColumn++;
        }
        if (type.equalsIgnoreCase("date")) {

          final StringTokenizer dateTokenizer = new StringTokenizer(value, ",");

          final String day = dateTokenizer.nextToken();
          final String month = dateTokenizer.nextToken();
          final String year = dateTokenizer.nextToken();
          // A "day,month,year" value becomes year·10000 + month·100 + day, which sorts by date;
          // "7,4,12" gives 120000 + 400 + 7 = 120407. Fewer than three comma parts throw
          // NoSuchElementException.
          values[valColumn][counter] = Double.parseDouble(year)*10000 + Double.parseDouble(month)*100 +
                    Double.parseDouble(day);
          valColumn++;
        }

        if (type.equalsIgnoreCase("sfr")) {
          values[valColumn][counter] = Double.parseDouble(value);
          valColumn++;
        }

      }
      int pathColumn = 0;
      List<String> line = new ArrayList<String>();
      // Tokens left after the typed columns become the row's path.
      while (valuesTokenizer.hasNext()) {
        hasPath = true;
        String token = valuesTokenizer.nextToken();
        line.add(token);
        pathColumn++;
      }
      // The row index is appended so the name lookup always has an element: with no path tokens,
      // the name is the row number, for example "0" for the first row.
      line.add(Integer.toString(counter));
      String[] arrayLine = new String[line.size()-1];

      // The name is the last path token; the appended index is excluded from the stored path
      // array.
      names.add(line.get(Math.max(0, line.size() - 2)));
      for (int i=0; i<line.size()-1; i++) {
        arrayLine[i] = line.get(i);
      }

      rows.add(arrayLine);
      counter++;
    }


    reader.close();
  }


  @Override
  public Class getColumnClass(int columnIndex) {
    // With a path, indices 0 and 1 map to Path and Name; with 2 string and 3 numeric columns,
    // index 3 becomes 1, the second string column, and index 4 becomes 2, the first numeric
    // column.
    if (hasPath) columnIndex -= 2;
    switch(columnIndex) {
      case -2: return String[].class;
      case -1: return String.class;
      default:
        if (columnIndex < stringColumns.size()) return String.class;
        return Double.class;
    }
  }

  public int getColumnCount() {
    return (hasPath ? 2 : 0) + stringColumns.size() + numericColumns.size();
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (hasPath) columnIndex -= 2;
    switch(columnIndex) {
      case -2: return "Path";
      case -1: return "Name";
      default:
        if (columnIndex < stringColumns.size()) return stringColumns.get(columnIndex);
        return numericColumns.get(columnIndex - stringColumns.size());
    }
  }

  public int getRowCount() {
    return rowCount;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (hasPath) columnIndex -= 2;
    switch(columnIndex) {
      case -2: return rows.get(rowIndex);
      case -1: return names.get(rowIndex);
      default:
        if (columnIndex < stringColumns.size()) return strings[columnIndex][rowIndex];
        // Numeric cells come back boxed as Double, matching getColumnClass.
        return values[columnIndex - stringColumns.size()][rowIndex];        
    }
  }
}
