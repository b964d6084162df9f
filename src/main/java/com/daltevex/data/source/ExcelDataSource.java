/*
 * Reads one worksheet of an Excel workbook, from a file or a URL, into a table model, and writes
 * the source's settings into a saved XML element. load opens the stream through the inherited
 * openBufferedStream, lets POI parse the workbook, picks a sheet, and wraps it in an
 * ExcelXTableModel inside a SimpleTableModel. Sheets are tried in this order: the remembered
 * sheetName, a sheet named "TreeMap Data", a modal SheetSelectionDialog, the workbook's selected
 * sheet, then the first candidate. A name picked in the dialog is stored in sheetName, so a later
 * save records it and a later load goes straight to that sheet.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ExcelXTableModel;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.util.file.FileHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.poi.UnsupportedFileFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * <code>ExcelDataSource</code> loads a table from an Excel workbook.
 */
public class ExcelDataSource extends FileURLDataSource {

    /**
     * Name of the sheet to load, or null to choose one at load time; load overwrites it with the
     * user's choice from the dialog.
     */
    private String sheetName;


    public ExcelDataSource(File file) {
        this(file, null);
    }

    public ExcelDataSource(URL url) {
        this(url, null);
    }

    /**
     * Creates a new <code>ExcelDataSource</code> given the specified file.
     *
     * @param file
     * @param sheetName optional
     */
    public ExcelDataSource(File file, String sheetName) {
        super(file);
        this.sheetName = sheetName;
    }

    /**
     * Creates a new <code>ExcelDataSource</code> given the specified URL.
     *
     * @param url
     * @param sheetName optional
     */
    public ExcelDataSource(URL url, String sheetName) {
        super(url);
        this.sheetName = sheetName;
    }


    public String getType() {
        return "Excel";
    }

    /**
     * Same attributes as the inherited save, plus a "sheet" attribute when a sheet name is known;
     * the relative path is computed against databasePath, so a null databasePath ends in the catch
     * and the attribute is left out.
     */
    public void save(File databasePath, Element rootElement) {
        Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", getType()));
        if (file != null) {
            dataSource.addAttribute(new Attribute("path", file.getPath()));
            dataSource.addAttribute(new Attribute("absolutePath", file.getAbsolutePath()));
            try {
                dataSource.addAttribute(new Attribute("relativePath", FileHelper.getRelativePath(file.getAbsolutePath(), databasePath.getAbsolutePath(), File.separator)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dataSource.addAttribute(new Attribute("url", url.toExternalForm()));
        }
        if (sheetName != null) {
            dataSource.addAttribute(new Attribute("sheet", sheetName));
        }
        rootElement.appendChild(dataSource);
    }

    @SuppressWarnings({"unchecked"})
    public TableModel load(Component parent) throws IOException, SQLException {
        // The stream is closed in the finally block on every path, including the early null
        // returns.
        BufferedInputStream inputStream = openBufferedStream(checkContentPane(parent));
        try {
            final Workbook wb = WorkbookFactory.create(inputStream);

            Sheet sheet;
            // A remembered name only wins if the workbook still has that sheet; otherwise the
            // choice falls through to the candidate list below.
            if (sheetName != null && wb.getSheet(sheetName) != null) {
                sheet = wb.getSheet(sheetName);
            } else {
                // Collect the visible, non-empty sheets to choose from
                List<Sheet> sheets = new ArrayList<Sheet>();
                Sheet selectedSheet = null;
                for (int i = 0; i < wb.getNumberOfSheets(); i++) {
                    if (!wb.isSheetHidden(i) && !wb.isSheetVeryHidden(i)) {
                        final Sheet s = wb.getSheetAt(i);
                        // A sheet counts as non-empty only if its last and first row numbers
                        // differ, so a sheet whose only row is row 0 gives 0 - 0 = 0 and is
                        // skipped, while rows 0 to 5 give 5 and are kept.
                        int numRows = s.getLastRowNum() - s.getFirstRowNum();
                        if (numRows > 0) {
                            if (s.isSelected()) {
                                selectedSheet = s;
                            }
                            sheets.add(s);
                        }
                    }
                }

                // Null means nothing was loaded; a workbook with only hidden or single-row sheets
                // ends here before the "TreeMap Data" check.
                if (sheets.isEmpty()) {
                    return null;
                }

                // Looked up in the whole workbook, not in the candidate list, so this sheet is
                // taken even when it is hidden or has one row, as long as some other sheet passed
                // the filter.
                if (wb.getSheet("TreeMap Data") != null) {
                    sheet = wb.getSheet("TreeMap Data");
                } else if (sheets.size() != 1 && parent != null) {
                    Frame owner = JOptionPane.getFrameForComponent(parent);
                    SheetSelectionDialog dialog = new SheetSelectionDialog(owner, parent,
                        "Select which worksheet to load:",
                        "Choose worksheet",
                        sheets.toArray(), selectedSheet);
                    // The dialog is modal, so setVisible blocks until Cancel, Ok or a double click
                    // hides it.
                    dialog.setVisible(true);
                    sheet = dialog.getSelectedSheet();
                    // Cancel clears the selection, so the result is null and load returns null
                    // below; only a real choice is remembered.
                    if (sheet != null) {
                        sheetName = sheet.getSheetName();
                    }
                } else if (selectedSheet != null) {
                    sheet = selectedSheet;
                } else {
                    sheet = sheets.get(0);
                }
            }

            if (sheet == null) {
                return null;
            }

            final ExcelXTableModel tableModel = new ExcelXTableModel(sheet);
            return new SimpleTableModel(tableModel, true);

        } catch (UnsupportedFileFormatException e) {
            // POI's format error is rethrown as an IOException so callers deal with a single
            // failure type.
            throw new IOException("Invalid format" + e);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Modal list of sheets for the user to pick one from; the chosen sheet is read back with
     * getSelectedSheet after setVisible returns.
     */
    private class SheetSelectionDialog extends JDialog {

        /**
         * Holds Sheet objects; its selection is the dialog's only result.
         */
        private JList sheetList;

        private SheetSelectionDialog(Frame frame, final Component component, String labelText, String title, Object[] objects, Sheet selectedSheet) {
            super(frame, title, true);

            //Create and initialize the buttons.
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Clearing the selection is what tells the caller the dialog was cancelled.
                    // Closing the window through its title bar only hides it, so the current
                    // selection is kept.
                    sheetList.clearSelection();
                    setVisible(false);
                }
            });

            final JButton okButton = new JButton("Ok");
            okButton.setActionCommand("Ok");
            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }
            });

            getRootPane().setDefaultButton(okButton);

            sheetList = new JList(objects) {
                public int getScrollableUnitIncrement(Rectangle visibleRect,
                                                      int orientation,
                                                      int direction) {
                    // When scrolling up with the first visible row's top flush with the viewport
                    // top, one step moves by exactly the previous row's height, so that row comes
                    // fully into view; it returns 0 when no row lies above, and otherwise uses the
                    // default increment.
                    if (orientation == SwingConstants.VERTICAL && direction < 0) {
                        int row = getFirstVisibleIndex();
                        if (row != -1) {
                            Rectangle r = getCellBounds(row, row);
                            if ((r.y == visibleRect.y) && (row != 0)) {
                                Point loc = r.getLocation();
                                loc.y--;
                                int prevIndex = locationToIndex(loc);
                                Rectangle prevR = getCellBounds(prevIndex,
                                    prevIndex);

                                if (prevR == null || prevR.y >= r.y) {
                                    return 0;
                                }
                                return prevR.height;
                            }
                        }
                    }
                    return super.getScrollableUnitIncrement(
                        visibleRect, orientation, direction);
                }
            };

            // Shows each sheet's name instead of the Sheet object's toString.
            sheetList.setCellRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    return super.getListCellRendererComponent(list, ((Sheet) value).getSheetName(), index, isSelected, cellHasFocus);
                }
            });

            sheetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            sheetList.setVisibleRowCount(-1);

            sheetList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double click confirms through the Ok button, so it runs the same path as
                    // pressing Ok.
                    if (e.getClickCount() == 2) {
                        okButton.doClick();
                    }
                }
            });

            JScrollPane listScroller = new JScrollPane(sheetList);
            listScroller.setPreferredSize(new Dimension(250, 80));
            listScroller.setAlignmentX(LEFT_ALIGNMENT);

            //Lay out the label and scroll pane from top to bottom.
            JPanel listPane = new JPanel();
            listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
            JLabel label = new JLabel(labelText);
            label.setLabelFor(sheetList);
            listPane.add(label);
            listPane.add(Box.createRigidArea(new Dimension(0, 5)));
            listPane.add(listScroller);
            listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            //Lay out the buttons from left to right.
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(cancelButton);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPane.add(okButton);

            //Put everything together, using the content pane's BorderLayout.
            Container contentPane = getContentPane();
            contentPane.add(listPane, BorderLayout.CENTER);
            contentPane.add(buttonPane, BorderLayout.PAGE_END);

            // A null sheet clears the selection in JList, so with no workbook-selected sheet
            // nothing is preselected, and Ok without a click gives null.
            selectSheet(selectedSheet);

            pack();

            setLocationRelativeTo(checkContentPane(component));
        }

        private void selectSheet(Sheet selectedSheet) {
            sheetList.setSelectedValue(selectedSheet, true);
        }

        /**
         * Null when nothing is selected, which load treats as no sheet to load.
         */
        public Sheet getSelectedSheet() {
            return (Sheet) sheetList.getSelectedValue();
        }
    }
}
