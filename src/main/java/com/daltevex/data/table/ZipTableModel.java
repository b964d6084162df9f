package com.daltevex.data.table;

import com.daltevex.util.file.FileHelper;
import com.daltevex.util.logging.Logging;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A table of the files in a zip archive, one row for each file, with its directory as path.
 * It has the first columns of a {@link DirectoryStructureTableModel}: path, name, type, size and modification date.
 */
public class ZipTableModel extends DirectoryStructureTableModel {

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
          addRow(path.length() > 0 ? path.split("/") : new String[0], entry.getName(), entry.getSize(), entry.getTime(), null, entry.getName());
        }
      }
    } catch (IOException e) {
      Logging.getInstance().process(e);
    }
  }

  @Override
  public int getColumnCount() {
    return 5;
  }
}
