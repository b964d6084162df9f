package com.daltevex.data.table;

import com.daltevex.util.file.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileSystemView;

/**
 * Creates a table model containing a flattened view of the directory structure.
 *
 */
public class DirectoryStructureTableModel extends AbstractTableModel {

  private final List<Object[]> rows;

  private final FileSystemView fileSystemView;

  private final ProgressMonitor progressMonitor;

  private int progress = 0;

  private final Calendar calendar = Calendar.getInstance();

  public DirectoryStructureTableModel(File file, ProgressMonitor progressMonitor) {
    rows = new ArrayList<Object[]>();
    this.progressMonitor = progressMonitor;
    fileSystemView = FileSystemView.getFileSystemView();
    if (progressMonitor != null) {
      progressMonitor.setMaximum(1);
    }

    addFiles(file, new String[0]);

    // Add the current root to the progress.
    progress++;
    if (progressMonitor != null) {
      progressMonitor.setProgress(progress);
    }
  }

  /**
   * Creates an empty table, to which a subclass adds the rows with {@link #addRow}.
   */
  protected DirectoryStructureTableModel() {
    rows = new ArrayList<Object[]>();
    progressMonitor = null;
    fileSystemView = null;
  }

  private void addFiles(File file, String[] path) {
    if (progressMonitor != null && progressMonitor.isCanceled()) {
      return;
    }
    final File[] childFiles = file.listFiles();
    if (childFiles == null) {
      return; // a directory that cannot be read adds no rows
    }
    List<File> directories = new ArrayList<File>();
    for (File childFile : childFiles) {
      if (childFile.isDirectory()) {
        directories.add(childFile);
      } else {
        Icon icon = null;
        try {
          if (childFile.exists()) {
            icon = fileSystemView.getSystemIcon(childFile);
          }
        } catch (RuntimeException e) {
          // The icon is optional
        }

        addRow(path, childFile.getName(), childFile.length(), childFile.lastModified(), icon, childFile.getAbsolutePath());
      }
    }

    // Increase the range of the progress monitor
    if (progressMonitor != null) {
      progressMonitor.setMaximum(progressMonitor.getMaximum() + directories.size());
    }

    // Recursive call for directories
    for (File directory : directories) {
      if (progressMonitor != null) {
        progressMonitor.setNote(directory.getName());
      }
      final String[] newPath = new String[path.length + 1];
      System.arraycopy(path, 0, newPath, 0, path.length);
      newPath[newPath.length - 1] = directory.getName();

      addFiles(directory, newPath);

      progress++;
      if (progressMonitor != null) {
        progressMonitor.setProgress(progress);
      }
    }
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return 11;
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
      case 5: return  "Year";
      case 6: return  "Month";
      case 7: return  "Day";
      case 8: return  "Day of Week";
      case 9: return  "Hour";
      case 10: return  "Icon";
      case 11: return  "Path";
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
      case 5: return  Integer.class;
      case 6: return  Integer.class;
      case 7: return  Integer.class;
      case 8: return  Integer.class;
      case 9: return  Integer.class;
      case 10: return  Icon.class;
      case 11: return  String.class;
      default: return null;
    }
  }

  /**
   * Adds a row for a file.
   *
   * @param directory the path of the file's directory below the root
   * @param path      the file's name, or a path that ends with it
   * @param icon      the file's icon, or <code>null</code>
   * @param fullPath  the file's full path, whose directory is the last column
   */
  protected void addRow(String[] directory, String path, long length, long lastModified, Icon icon, String fullPath) {
    calendar.setTimeInMillis(lastModified);
    final Object[] row = new Object[12];
    row[0] = directory;
    row[1] = FileHelper.getName(path);
    row[2] = FileHelper.getSuffix(path);
    row[3] = length;
    row[4] = new Date(lastModified);
    row[5] = calendar.get(Calendar.YEAR);
    row[6] = calendar.get(Calendar.MONTH) + 1;
    row[7] = calendar.get(Calendar.DAY_OF_MONTH);
    row[8] = calendar.get(Calendar.DAY_OF_WEEK);
    row[9] = calendar.get(Calendar.HOUR_OF_DAY);
    row[10] = icon;
    row[11] = FileHelper.getPath(fullPath);
    rows.add(row);
  }

}
