package com.daltevex.data.table;

import java.io.File;

import javax.swing.ProgressMonitor;

/**
 * The flattened view of a directory structure, as {@link DirectoryStructureTableModel} scans it.
 */
public class NIODirectoryStructureTableModel extends DirectoryStructureTableModel {

  public NIODirectoryStructureTableModel(File file, ProgressMonitor progressMonitor) {
    super(file, progressMonitor);
  }
}
