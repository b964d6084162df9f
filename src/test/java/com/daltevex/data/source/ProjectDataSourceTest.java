/*
 * Builds one mpxj project in memory, a Build summary task with two dated child tasks plus a
 * milestone, and writes it both as MPX and as MSPDI XML. Each file must load to one row per
 * non-milestone leaf task, with its path, durations, dates and priority, which assertTasks checks
 * for both formats. A file with the .mpp extension that holds no project must load to an empty
 * table.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.daltevex.data.format.MicrosoftProjectDataFormat;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.table.TableModel;

import net.sf.mpxj.Duration;
import net.sf.mpxj.Priority;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.MPXWriter;
import net.sf.mpxj.mspdi.MSPDIWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Microsoft Project files written with mpxj: the leaf tasks that are no milestones, with their paths.
 */
class ProjectDataSourceTest {

    @TempDir
    static Path folder;

    private static ProjectFile project;

    @BeforeAll
    static void createProject() {
        project = new ProjectFile();
        final Task build = project.addTask();
        build.setName("Build");
        // Walls spans three days and carries a cost; Roof spans two days and is the one task given
        // a priority.
        addTask(build, "Walls", 8, 3).setCost(1200);
        addTask(build, "Roof", 11, 2).setPriority(Priority.getInstance(Priority.HIGH));
        // A top-level milestone with no name, which must not appear as a row.
        project.addTask().setMilestone(true);
    }

    /**
     * Adds a child of parent that lasts days whole days, starting on the given day of the first
     * month, with two days of total slack.
     */
    private static Task addTask(Task parent, String name, int day, int days) {
        final Task task = parent.addTask();
        task.setName(name);
        task.setDuration(Duration.getInstance(days, TimeUnit.DAYS));
        task.setTotalSlack(Duration.getInstance(2, TimeUnit.DAYS));
        task.setStart(new GregorianCalendar(2024, 0, day).getTime());
        // The finish is inclusive: a start on day 8 with 3 days gives day 8 + 3 - 1 = 10.
        task.setFinish(new GregorianCalendar(2024, 0, day + days - 1).getTime());
        return task;
    }

    private static void assertTasks(TableModel model) {
        assertEquals(2, model.getRowCount());
        assertEquals(12, model.getColumnCount());
        // The first column holds the task's path, with the summary name first and the task's own
        // name last.
        assertArrayEquals(new String[]{"Build", "Walls"}, (String[]) model.getValueAt(0, 0));
        assertEquals("Roof", model.getValueAt(1, 1));
        // Durations come back as Double day counts, here 3.0 for Walls.
        assertEquals(3., model.getValueAt(0, 2));
        assertEquals(0., model.getValueAt(0, 3)); // no free slack
        // Roof's start, day 11, in the date column at index 5.
        assertEquals(new GregorianCalendar(2024, 0, 11).getTime(), model.getValueAt(1, 5));
        assertEquals(Date.class, model.getColumnClass(6));
        assertEquals("Priority", model.getColumnName(11));
        assertEquals(Priority.HIGH, model.getValueAt(1, 11));
    }

    @Test
    void loadsMPX() throws Exception {
        final File file = folder.resolve("house.mpx").toFile();
        new MPXWriter().write(project, file);
        final TableModel model = DataSourceFactory.getDataSource(file).load(null);
        assertTasks(model);
        // Checked only for MPX, because assertTasks leaves the priority of row 0 unchecked.
        assertNull(model.getValueAt(0, 11)); // no priority
    }

    @Test
    void loadsMSPDI() throws Exception {
        final File file = folder.resolve("house.xml").toFile();
        new MSPDIWriter().write(project, file);
        // Loads through a file URL, so the factory's URL entry point is covered for the MSPDI
        // format.
        assertTasks(DataSourceFactory.getDataSource(file.toURI().toURL()).load(null));
    }

    @Test
    void fileThatIsNoProjectGivesNoTasks() throws Exception {
        final File file = folder.resolve("broken.mpp").toFile();
        Files.writeString(file.toPath(), "no project");
        // Content that is no project gives an empty table rather than an exception or null.
        assertEquals(0, new MicrosoftProjectDataFormat().getDataSource(file).load(null).getRowCount());
    }
}
