/*
 * The library's example: loads the data file given as argument, in any format that
 * DataSourceFactory reads, and shows it in a window, as a tree map and as a tree plot, each with
 * its axes and range sliders. Both share one tree map model, so probing and selection in one show
 * in the other. Three more arguments name the columns to group by, to size by and to colour by.
 */
package com.daltevex.example;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.treemap.DefaultTreeMapModel;
import com.daltevex.treemap.TreeMap;
import com.daltevex.treemap.TreeMapPanel;
import com.daltevex.treeplot.TreePlot;
import com.daltevex.treeplot.TreePlotPanel;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class Example {

    public static void main(String[] args) throws Exception {
        if (args.length != 1 && args.length != 4) {
            System.err.println("Usage: Example FILE [GROUP SIZE COLOR]");
            System.exit(1);
        }
        final DataSource dataSource = DataSourceFactory.getDataSource(new File(args[0]));
        if (dataSource == null) {
            System.err.println("No format reads " + args[0]);
            System.exit(1);
        }
        final TableModel tableModel = dataSource.load(null);
        final String title = args[0];
        final DefaultTreeMapModel model = new DefaultTreeMapModel(tableModel);
        for (int i = 1; i < args.length; i++) {
            if (model.getTreeMapField(args[i]) == null) {
                System.err.println("No column " + args[i]);
                System.exit(1);
            }
        }
        if (args.length == 4) {
            model.getSettings().setGroupByByNames(args[1]);
            model.getSettings().setSizeByName(args[2]);
            model.getSettings().setColorByName(args[3]);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final JFrame frame = new JFrame(title);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().setLayout(new GridLayout(1, 2));
                frame.getContentPane().add(new TreeMapPanel(new TreeMap(model)));
                frame.getContentPane().add(new TreePlotPanel(new TreePlot(model)));
                frame.setSize(1200, 600);
                frame.setVisible(true);
            }
        });
    }
}
