/*
 * Wraps a JIDE ListComboBox in a panel, with a plain Swing JComboBox as backup when the JIDE box
 * cannot be built. The constructor tries to create and configure the JIDE box. If that throws an
 * Exception, it creates the JComboBox instead, and exactly one of the two is added as the panel's
 * child. Each method then forwards to the JIDE box when it is non-null and to the JComboBox
 * otherwise, so items, selection, listeners and enabled state live on that child. JIDE-only
 * settings such as stretch-to-fit and converters are ignored on the Swing path.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.converter.ObjectConverter;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.OverlayLayout;

public class MListComboBox extends JPanel implements MAbstractComboBox {
    /**
     * Non-null whenever the JIDE box was constructed; every method tests this field to choose its
     * path.
     */
    private ListComboBox listComboBox;
    /**
     * Created only in the catch block; read only when listComboBox is null.
     */
    private JComboBox fallbackComboBox;

    public MListComboBox() {
        setLayout(new OverlayLayout(this));

        // listComboBox is assigned before the configuration calls, so it stays non-null, and is
        // the box added and used, even if one of those calls throws.
        try {
            listComboBox = new ListComboBox();
            // Starts non-editable and stretched to fit, with the string Dummy as the sample
            // display value.
            listComboBox.setEditable(false);
            listComboBox.setStretchToFit(true);
            listComboBox.setPrototypeDisplayValue("Dummy");
        } catch (Exception exc) {
            fallbackComboBox = new JComboBox();
        }

        if (listComboBox != null) {
            add(listComboBox);
        } else {
            add(fallbackComboBox);
        }
    }

    public void setRenderer(ListCellRenderer renderer) {
        if (listComboBox != null) {
            listComboBox.setRenderer(renderer);
        } else {
            fallbackComboBox.setRenderer(renderer);
        }
    }

    /**
     * JComboBox has no stretch-to-fit setting, so the Swing path ignores this.
     */
    public void setStretchToFit(boolean b) {
        if (listComboBox != null) {
            listComboBox.setStretchToFit(b);
        }
    }

    public void setEditable(boolean b) {
        if (listComboBox != null) {
            listComboBox.setEditable(b);
        } else {
            fallbackComboBox.setEditable(b);
        }
    }

    public void addItemListener(ItemListener l) {
        if (listComboBox != null) {
            listComboBox.addItemListener(l);
        } else {
            fallbackComboBox.addItemListener(l);
        }
    }

    public void removeItemListener(ItemListener l) {
        if (listComboBox != null) {
            listComboBox.removeItemListener(l);
        } else {
            fallbackComboBox.removeItemListener(l);
        }
    }

    public Object getSelectedItem() {
        if (listComboBox != null) {
            return listComboBox.getSelectedItem();
        } else {
            return fallbackComboBox.getSelectedItem();
        }
    }

    public void setModel(ComboBoxModel aModel) {
        if (listComboBox != null) {
            listComboBox.setModel(aModel);
        } else {
            fallbackComboBox.setModel(aModel);
        }
    }

    public ComboBoxModel getModel() {
        if (listComboBox != null) {
            return listComboBox.getModel();
        } else {
            return fallbackComboBox.getModel();
        }
    }

    /**
     * On the Swing path, JComboBox.addItem works only with a mutable model and throws if setModel
     * installed one that is not.
     */
    public void addItem(Object item) {
        if (listComboBox != null) {
            listComboBox.addItem(item);
        } else {
            fallbackComboBox.addItem(item);
        }
    }

    /**
     * On the Swing path, an index of -1 clears the selection, and any index below -1 or at or
     * beyond the item count throws IllegalArgumentException.
     */
    public void setSelectedIndex(int index) {
        if (listComboBox != null) {
            listComboBox.setSelectedIndex(index);
        } else {
            fallbackComboBox.setSelectedIndex(index);
        }
    }

    public void setSelectedItem(Object anObject) {
        if (listComboBox != null) {
            listComboBox.setSelectedItem(anObject);
        } else {
            fallbackComboBox.setSelectedItem(anObject);
        }
    }

    public void addActionListener(ActionListener l) {
        if (listComboBox != null) {
            listComboBox.addActionListener(l);
        } else {
            fallbackComboBox.addActionListener(l);
        }
    }

    public void removeActionListener(ActionListener l) {
        if (listComboBox != null) {
            listComboBox.removeActionListener(l);
        } else {
            fallbackComboBox.removeActionListener(l);
        }
    }

    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        dim.width = 0;
        return dim;
    }

    /**
     * Converters are a JIDE feature with no JComboBox counterpart, so the Swing path ignores this.
     */
    public void setConverter(ObjectConverter converter) {
        if (listComboBox != null) {
            listComboBox.setConverter(converter);
        }
    }

    /**
     * Enables the child first and then the panel itself, because setEnabled on a Swing container
     * does not pass the state to its children; this keeps the panel's isEnabled in step with the
     * inner box.
     */
    public void setEnabled(boolean b) {
        if (listComboBox != null) {
            listComboBox.setEnabled(b);
        } else {
            fallbackComboBox.setEnabled(b);
        }
        super.setEnabled(b);
    }
}
