package com.daltevex.data.table;

import com.daltevex.util.file.FileHelper;
import com.daltevex.util.logging.Logging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A table of the files in a zip archive, one row for each file, with its directory as path.
 */
public class ZipTableModel extends AbstractTableModel {

  private final List<Object[]> rows = new ArrayList<Object[]>();

  /**
   * @param first the entry that was read last from the stream, or <code>null</code>
   */
  public ZipTableModel(ZipInputStream zipInputStream, ZipEntry first) {
    try {
      for (ZipEntry entry = first; entry != null; entry = zipInputStream.getNextEntry()) {
        // The size of an entry is known once it has been read
        zipInputStream.closeEntry();
        if (!entry.isDirectory()) {
          final String path = FileHelper.getPath(entry.getName());
          rows.add(new Object[]{path.length() > 0 ? path.split("/") : new String[0], FileHelper.getName(entry.getName()),
              FileHelper.getSuffix(entry.getName()), entry.getSize(), new Date(entry.getTime())});
        }
      }
    } catch (IOException e) {
      Logging.getInstance().process(e);
    }
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return 5;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return rows.get(rowIndex)[columnIndex];
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case 0: return "Path";
      case 1: return "Name";
      case 2: return "Type";
      case 3: return "Size";
      case 4: return "Modified";
      default: return null;
    }
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    switch (columnIndex) {
      case 0: return String[].class;
      case 1: return String.class;
      case 2: return String.class;
      case 3: return Long.class;
      case 4: return Date.class;
      default: return null;
    }
  }
}
