package com.daltevex.data;

import java.io.BufferedWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract implementation of a mutable data model that supports change events.
 *
 */
public abstract class AbstractMutableDataModel extends  AbstractDataModel implements MutableDataModel {

    private final Vector listeners = new Vector();

    /**
     * Adds a mutable data listener to this model. A mutable data listener gets notified when
     * any part of the data model has changed.
     *
     * @param listener the listener
     */
    public void addMutableDataListener(MutableDataListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Removes a mutable data listener from this model.
     *
     * @param listener the listener to be removed
     */
    public void removeMutableDataListener(MutableDataListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Notifies all listeners that some data in the model change.
     *
     * @param e event to be passed to the listeners
     */
    protected void notifyMutableDataChanged(MutableDataEvent e) {
        for (Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ) {
            ((MutableDataListener) enumeration.nextElement()).mutableDataChanged(e);
        }
    }

    /**
     * Notifies all listeners of a change affecting the whole model.
     * @param e event to be passed to the listeners
     */
    protected void notifyMutableDataChangedAll(MutableDataEvent e) {
        for (Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ) {
            ((MutableDataListener) enumeration.nextElement()).mutableDataChangedAll(e);
        }
    }

    /**
     * Saves the model in txt format to a <code>Writer</code>.
     * The txt format encodes the content in tab delimited text.
     * The first line contains the attribute names.
     * The second line contains the names of classes of the attributes.
     * Starting with the third line, each line represents one record or observation.
     * <br>
     * Example:
     * <br><code>
     * C1	C2	C3	C4<br>
     * java.lang.Integer	java.lang.Double	java.lang.String	java.lang.Long<br>
     * 1000	0.001	Hello	1<br>
     * 2000	0.002	This	5<br>
     * 3000	0.003	is a	10<br>
     * 4000	0.004	test	15<br>
     * 5000	0.005	.	999<br>
     * </code>
     *
     * @param writer the target writer, closed when done
     * @throws Exception if writing fails
     */
    public void save(Writer writer) throws Exception {
        BufferedWriter bw = new BufferedWriter(writer);
        int columnCount = getColumnCount();
        int rowCount = getRowCount();

        for (int c = 0; c < columnCount; c++) {
            bw.write(getColumnName(c).toString());

            if (c < columnCount - 1) {
                bw.write('\t');
            }
        }

        bw.newLine();

        for (int c = 0; c < columnCount; c++) {
            bw.write(getColumnClass(c).getName());

            if (c < columnCount - 1) {
                bw.write('\t');
            }
        }

        bw.newLine();

        for (int row = 0; row < rowCount; row++) {
            for (int c = 0; c < columnCount; c++) {
                if (isAvailable(row, c)) {
                    bw.write(getValueAt(row, c).toString());
                } else {
                    bw.write("n.a.");
                }

                if (c < columnCount - 1) {
                    bw.write('\t');
                }
            }

            if (row < rowCount - 1) {
                bw.newLine();
            }
        }

        bw.flush();
        writer.flush();
        writer.close();
    }
}
