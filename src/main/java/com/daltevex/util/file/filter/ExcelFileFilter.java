/*
 * Accepts .xls and .xlsx names and directories, by name only.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Excel workbooks.
 */
public class ExcelFileFilter extends AbstractFileFilter {

    public ExcelFileFilter() {
        super("Excel workbooks", "xls", "xlsx");
    }
}
