/*
 * Reads a project file with the MPXJ reader that matches the type of the given file filter (MPX,
 * MPP or MSPDI) and shows its tasks as a twelve-column table. Only leaf tasks that are not
 * milestones become rows, and each row also has its chain of names from the root task. tasks and
 * taskPaths are parallel lists indexed by row. getValueAt, getColumnName and getColumnClass all
 * use the same fixed column order and must be changed together. A filter of another type or a
 * failed read is logged and leaves the model with no rows.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.filter.MicrosoftProjectDataInterchangeFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectExchangeFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectFileFilter;
import com.daltevex.util.logging.Logging;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import net.sf.mpxj.Duration;
import net.sf.mpxj.MPXJException;
import net.sf.mpxj.Priority;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mpx.MPXReader;
import net.sf.mpxj.mspdi.MSPDIReader;

public class ProjectTableModel extends AbstractTableModel {
    private final List<Task> tasks;
    /**
     * One entry per element of tasks, at the same index, holding the names from root to that task.
     */
    private final List<String[]> taskPaths;

    public ProjectTableModel(InputStream inputStream, FileFilter fileFilter) {
        ProjectFile projectFile = null;
        // The checks run in this order, and a filter matching none of them leaves projectFile
        // null.
        if (fileFilter  instanceof MicrosoftProjectExchangeFileFilter) {
            try {
                projectFile = new MPXReader().read(inputStream);
            } catch (MPXJException e) {
                // The read error is only logged, so the constructor still completes with an empty
                // model.
                Logging.getInstance().process(e);
            }
        } else  if (fileFilter  instanceof MicrosoftProjectFileFilter) {
            try {
                projectFile = new MPPReader().read(inputStream);
            } catch (MPXJException e) {
                Logging.getInstance().process(e);
            }
        } else  if (fileFilter  instanceof MicrosoftProjectDataInterchangeFileFilter) {
            try {
                projectFile = new MSPDIReader().read(inputStream);
            } catch (MPXJException e) {
                Logging.getInstance().process(e);
            }
        }

        tasks = new ArrayList<Task>();
        taskPaths = new ArrayList<String[]>();
        if (projectFile != null) {
            ArrayList<Task> allTasks = new ArrayList<Task>();
            for (Task task : projectFile.getTasks()) {
                allTasks.add(task);
            }

            // Keep only leaf tasks that are not milestones
            for (Task task : allTasks) {
                // A task with no child tasks is a leaf; summary tasks and milestones are dropped.
                if (task != null && !task.getMilestone() && task.getChildTasks().size() <= 0) {
                    tasks.add(task);
                }
            }


            // Build the name path from the root task down to each task
            for (Task task : tasks) {
                // Walks up from the task through its parents, so path runs leaf to root and is
                // reversed below. Example: "Design" under "Phase 1" under "Project" gives path
                // [Design, Phase 1, Project] and taskPath [Project, Phase 1, Design].
                List<Task> path = new ArrayList<Task>();
                Task t = task;
                do {
                    path.add(t);
                    t = t.getParentTask();
                } while (t != null);

                String[] taskPath = new String[path.size()];
                for (int i = 0; i < taskPath.length; i++) {
                    taskPath[i] = path.get(path.size() - i - 1).getName();
                }
                taskPaths.add(taskPath);
            }
        }
    }

    public int getRowCount() {
        return  tasks.size();
    }

    public int getColumnCount() {
        // Must match the cases in the three switches below.
        return 12;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Task task = tasks.get(rowIndex);
        if (task != null) {
            switch (columnIndex) {
                case 0:
                    // Returns the array itself, matching the String[] class declared for column 0.
                    return taskPaths.get(rowIndex);
                case 1:
                    return task.getName();
                case 2:
                    Duration duration = task.getDuration();
                    // Returns the numeric amount in the duration's own unit with no conversion; a
                    // missing duration reads as 0.0.
                    return duration != null ? duration.getDuration() : 0.;
                case 3:
                    Duration freeSlack = task.getFreeSlack();
                    return freeSlack != null ? freeSlack.getDuration() : 0.;
                case 4:
                    Duration totalSlack = task.getTotalSlack();
                    return totalSlack != null ? totalSlack.getDuration() : 0.;
                case 5:
                    return task.getStart();
                case 6:
                    return task.getFinish();
                case 7:
                    // Returned as whatever Number the task holds, which is why this column is
                    // declared as Number.
                    return task.getPercentageWorkComplete();
                case 8:
                    return task.getCost();
                case 9:
                    Duration actualDuration = task.getActualDuration();
                    return actualDuration != null ? actualDuration.getDuration() : 0.;
                case 10:
                    return task.getActualCost();
                case 11:
                    Priority priority = task.getPriority();
                    // The numeric priority level, or null when the task has none.
                    return priority != null ? priority.getValue() : null;
            }
        }

        // Reached for a column index outside 0 to 11.
        return null;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Path";
            case 1:
                return "Name";
            case 2:
                return "Duration";
            case 3:
                return "Free Slack";
            case 4:
                return "Total Slack";
            case 5:
                return "Start";
            case 6:
                return "Finish";
            case 7:
                return "Percentage Work Complete";
            case 8:
                return "Cost";
            case 9:
                return "Actual Duration";
            case 10:
                return "Actual Cost";
            case 11:
                return "Priority";
        }
        // Column indexes outside 0 to 11 have no name.
        return null;
    }


    @Override
    public Class<?> getColumnClass(int column) {
         switch (column) {
                case 0:
                    return String[].class;
                case 1:
                    return String.class;
                case 2:
                    return Double.class;
                case 3:
                    return Double.class;
                case 4:
                    return Double.class;
                case 5:
                    return Date.class;
                case 6:
                    return Date.class;
                case 7:
                    return Number.class;
                case 8:
                    return Double.class;
                case 9:
                    return Double.class;
                case 10:
                    return Double.class;
                case 11:
                    return Integer.class;
            }

        // Column indexes outside 0 to 11 have no class.
        return null;
    }
}
