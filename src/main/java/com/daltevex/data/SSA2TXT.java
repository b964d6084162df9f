/*
 * Reads twenty name files, one male and one female per decade, each as a SimpleDataModel, and
 * merges them into one table with a row per distinct name. For each decade the table holds five
 * columns: total, male count, female count, male rank and female rank; the total is filled in a
 * second pass as the sum of the two counts. The result is written as text through
 * DataHelper.saveTxt, and main runs the whole job from the output file name.
 */
package com.daltevex.data;

import com.daltevex.util.logging.Logging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * Merges the per-decade SSA name files into a single text file.
 */

public class SSA2TXT {

    /**
     * Listed in male/female pairs, so file i belongs to decade i / 2; characters 4 to 8 give the
     * decade label and 10 to 13 tell male from female, so names must keep this exact pattern.
     */
    private static String[] fileNames = {
            "SSA-1990s-male.txt",
            "SSA-1990s-female.txt",
            "SSA-1980s-male.txt",
            "SSA-1980s-female.txt",
            "SSA-1970s-male.txt",
            "SSA-1970s-female.txt",
            "SSA-1960s-male.txt",
            "SSA-1960s-female.txt",
            "SSA-1950s-male.txt",
            "SSA-1950s-female.txt",
            "SSA-1940s-male.txt",
            "SSA-1940s-female.txt",
            "SSA-1930s-male.txt",
            "SSA-1930s-female.txt",
            "SSA-1920s-male.txt",
            "SSA-1920s-female.txt",
            "SSA-1910s-male.txt",
            "SSA-1910s-female.txt",
            "SSA-1900s-male.txt",
            "SSA-1900s-female.txt"
    };

    public SSA2TXT(String outputFileName) {
        DataModel[] srcDataModels = new DataModel[fileNames.length]; // load source for each generation
        // One name column plus five per decade: 1 + (20 / 2) * 5 = 51 columns.
        Class[] columnClasses = new Class[1 + (fileNames.length / 2) * 5]; // temporal data model
        String[] columnNames = new String[columnClasses.length]; // temporal data model

        columnClasses[0] = String.class;
        columnNames[0] = "Name";

        for (int i = 0; i < fileNames.length / 2; i++) {
            columnClasses[i * 5 + 1] = Integer.class;
            columnClasses[i * 5 + 2] = Integer.class;
            columnClasses[i * 5 + 3] = Integer.class;
            columnClasses[i * 5 + 4] = Integer.class;
            columnClasses[i * 5 + 5] = Integer.class;
            // For fileNames[0], substring(4, 9) is "1990s", giving "Number 1990s" and so on;
            // decade i owns columns i*5+1 to i*5+5.
            columnNames[i * 5 + 1] = "Number " + fileNames[i * 2].substring(4, 9);
            columnNames[i * 5 + 2] = "Number male " + fileNames[i * 2].substring(4, 9);
            columnNames[i * 5 + 3] = "Number female " + fileNames[i * 2].substring(4, 9);
            columnNames[i * 5 + 4] = "Rank male " + fileNames[i * 2].substring(4, 9);
            columnNames[i * 5 + 5] = "Rank female " + fileNames[i * 2].substring(4, 9);
        }
        SimpleMutableDataModel dataModel = new SimpleMutableDataModel(columnNames, columnClasses);

        for (int i = 0; i < fileNames.length; i++) {
            BufferedReader inputStream = null;
            try {
                // Paths are relative to the working directory; an unreadable file aborts the whole
                // run.
                inputStream = new BufferedReader(new InputStreamReader(new FileInputStream(fileNames[i])));
            } catch (Exception e) {
                throw new RuntimeException("Cannot read " + fileNames[i], e);
            }
            srcDataModels[i] = new SimpleDataModel(inputStream);

            int nameColumn = srcDataModels[i].getColumnIndex("Name");
            int rankColumn = srcDataModels[i].getColumnIndex("Rank");
            int numberColumn = srcDataModels[i].getColumnIndex("Number");

            int offset = 0;
            // substring(10, 14) is "male" for a male file and "fema" for a female one, so female
            // data shifts one column right.
            if (!fileNames[i].substring(10, 14).equals("male")) {
                offset = 1;
            }

            for (int row = 0; row < srcDataModels[i].getRowCount(); row++) {
                if (srcDataModels[i].isAvailable(row, nameColumn)) {
                    String name = (String) srcDataModels[i].getValueAt(row, nameColumn);
                    Integer rank = (Integer) srcDataModels[i].getValueAt(row, rankColumn);
                    Integer number = (Integer) srcDataModels[i].getValueAt(row, numberColumn);

                    int nameRow = -1;
                    // Rows are only added when no match is found, so at most one merged row can
                    // hold a given name.
                    for (int targetRow = 0; targetRow < dataModel.getRowCount(); targetRow++) {
                        if (name.equals(dataModel.getValueAt(targetRow, 0))) {
                            nameRow = targetRow;
                        }
                    }
                    if (nameRow == -1) {
                        dataModel.addRow(this);
                        nameRow = dataModel.getRowCount() - 1;
                    }
                    dataModel.setObject(this, nameRow, 0, name);

                    // Example: i = 3 (1980s female) gives 3 / 2 * 5 + 2 + 1 = 8 for the count and
                    // 10 for the rank, the "Number female 1980s" and "Rank female 1980s" columns.
                    dataModel.setObject(this, nameRow, i / 2 * 5 + 2 + offset, number);
                    dataModel.setObject(this, nameRow, i / 2 * 5 + 4 + offset, rank);
                }
            }
        }

        // compute totals
        for (int row = 0; row < dataModel.getRowCount(); row++) {
            for (int i = 0; i < fileNames.length / 2; i++) {
                int total = 0;
                // A name missing from one sex in a decade adds nothing, so the total is just the
                // other count, or 0 if both are missing.
                if (dataModel.isAvailable(row, i * 5 + 2)) {
                    total += (Integer) dataModel.getValueAt(row, i * 5 + 2);
                }
                if (dataModel.isAvailable(row, i * 5 + 3)) {
                    total += (Integer) dataModel.getValueAt(row, i * 5 + 3);
                }
                dataModel.setObject(this, row, i * 5 + 1, new Integer(total));
            }
        }

        try {
            DataHelper.saveTxt(dataModel, new BufferedWriter(new FileWriter(outputFileName)));
        } catch (Exception e) {
            // Write failures are logged rather than thrown, so main still exits with status 0.
            Logging.getInstance().process(e);
        }
    }

    public static void main(String[] parameters) {
        try {
            new SSA2TXT(parameters[0]);
            System.exit(0);
        } catch (Exception e) {
            // Any exception, including a missing argument or an unreadable input file, prints the
            // usage line and exits with status 1.
            System.err.println("Usage: SSA2TXT output.txt");
            Logging.getInstance().process(e);
            System.exit(1);
        }
    }

}
