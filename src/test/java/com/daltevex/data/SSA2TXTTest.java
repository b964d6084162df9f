/*
 * Writes twenty tab-delimited name files, one per decade and sex, into a temporary folder. It runs
 * the SSA2TXT command there in a separate JVM and loads the merged names.txt to check its size,
 * its summed counts and its unavailable cells. It then deletes one input and expects a nonzero
 * exit whose output names the missing file.
 */
package com.daltevex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SSA2TXT command merges the twenty name files of the current directory.
 */
class SSA2TXTTest {

    @Test
    void mergesTheNameFilesOfTheCurrentDirectory(@TempDir Path dir) throws Exception {
        // Ten decades from 1900 to 1990, each with a male and a female file, give twenty inputs;
        // only the 1990s files add a second name, Taylor, used by both sexes.
        for (int decade = 1900; decade <= 1990; decade += 10) {
            boolean nineties = decade == 1990;
            // Each file has a header line, a line of column types, then rows of rank, name and
            // number.
            Files.writeString(dir.resolve("SSA-" + decade + "s-male.txt"), "Rank\tName\tNumber\nInteger\tString\tInteger\n1\tJohn\t"
                    + (nineties ? 100 : 50) + "\n" + (nineties ? "2\tTaylor\t10\n" : ""));
            Files.writeString(dir.resolve("SSA-" + decade + "s-female.txt"), "Rank\tName\tNumber\nInteger\tString\tInteger\n1\tMary\t"
                    + (nineties ? 200 : 60) + "\n" + (nineties ? "2\tTaylor\t30\n" : ""));
        }
        // The child JVM reuses this JVM's class path so it can find SSA2TXT, and its working
        // directory is the temporary folder it merges; inheritIO shows its output in the test log.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "com.daltevex.data.SSA2TXT", "names.txt")
                .directory(dir.toFile()).inheritIO().start();
        assertEquals(0, process.waitFor());

        DataModel names = DataHelper.loadTxt(dir.resolve("names.txt").toFile());
        // Three distinct names (John, Mary and Taylor) give three rows, with Taylor at index 1.
        assertEquals(3, names.getRowCount());
        // 51 is one name column plus five per decade over ten decades, which fits the Rank and
        // Number columns per sex and a Number total per decade.
        assertEquals(51, names.getColumnCount());
        assertEquals("Taylor", names.getValueAt(1, 0));
        int number = names.getColumnIndex("Number 1990s");
        // The decade total adds both sexes: Taylor's 10 male plus 30 female make 40.
        assertEquals(40, names.getValueAt(1, number));
        assertEquals(10, names.getValueAt(1, names.getColumnIndex("Number male 1990s")));
        assertEquals(2, names.getValueAt(1, names.getColumnIndex("Rank female 1990s")));
        // Taylor has no 1900s entry, yet that decade's total reads 0 rather than being
        // unavailable.
        assertEquals(0, names.getValueAt(1, names.getColumnIndex("Number 1900s")));
        assertEquals(50, names.getValueAt(0, names.getColumnIndex("Number 1900s")));
        // John has no female entry, so his female rank is unavailable rather than zero.
        assertTrue(!names.isAvailable(0, names.getColumnIndex("Rank female 1950s")));
        assertEquals(60, names.getValueAt(2, names.getColumnIndex("Number female 1950s")));

        // a missing file is an error that names it
        Files.delete(dir.resolve("SSA-1950s-female.txt"));
        // redirectErrorStream merges stderr into stdout so the message naming the deleted file is
        // captured in one stream.
        Process failing = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "com.daltevex.data.SSA2TXT", "failed.txt")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor so the child cannot block on a full pipe.
        String output = new String(failing.getInputStream().readAllBytes());
        assertNotEquals(0, failing.waitFor());
        assertTrue(output.contains("SSA-1950s-female.txt"), output);
    }
}
