package com.daltevex.data.table;

/**
 * Base class of the library's table models.
 */
public abstract class AbstractTableModel extends javax.swing.table.AbstractTableModel {
}
