/*
 * Reads the first sheet of an HSSF Excel workbook from a stream and exposes it as a table model.
 * The sheet is wrapped in a SheetDataModel, that in an AutoTypeDataModel, and that in a
 * SimpleDataModel. Every table query is then forwarded to this outermost model.
 */
package com.daltevex.data.table;

import com.daltevex.data.AutoTypeDataModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.SheetDataModel;
import com.daltevex.data.SimpleDataModel;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelTableModel extends AbstractTableModel {

  private DataModel dataModel;

  /**
   * Only sheet 0 is used, and the workbook is parsed entirely here, so IOException comes only from
   * construction.
   */
  public ExcelTableModel(InputStream inputStream) throws IOException {
    final HSSFWorkbook workbook = new HSSFWorkbook(new POIFSFileSystem(inputStream));
    dataModel = new SheetDataModel(workbook.getSheetAt(0));
    // Reassignment keeps only the outermost wrapper, so later calls never reach the raw sheet
    // model.
    dataModel = new SimpleDataModel((new AutoTypeDataModel(dataModel)));
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    return dataModel.getColumnClass(columnIndex);
  }

  public int getColumnCount() {
    return dataModel.getColumnCount();
  }

  @Override
  public String getColumnName(int columnIndex) {
    return dataModel.getColumnName(columnIndex).toString();
  }

  public int getRowCount() {
    return dataModel.getRowCount();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return dataModel.getValueAt(rowIndex, columnIndex);
  }

}
