/*
 * Wraps a JIDE ColorComboBox in a panel so callers drive a color picker through the
 * MAbstractComboBox methods instead of the library type. The constructor creates the JIDE box and
 * adds it as the panel's only child. The other methods, apart from getMinimumSize, test
 * colorComboBox for null and forward the call to it, so model, selection and listeners all live on
 * the inner box.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.ColorComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.OverlayLayout;

/**
 * A combo box that supports selecting colors.
 */
public class MColorComboBox extends JPanel implements MAbstractComboBox {
    /**
     * Inner JIDE picker created in the constructor; every forwarding method targets it.
     */
    private ColorComboBox colorComboBox;
    private JComboBox fallbackComboBox;

    public MColorComboBox() {
        // OverlayLayout places children over one another; with the single child added below, it
        // lays the inner box over the panel's area.
        setLayout(new OverlayLayout(this));

        colorComboBox = new ColorComboBox();
        colorComboBox.setFocusLostBehavior(0);

        if (colorComboBox != null) {
            add(colorComboBox);
        } else {
            add(fallbackComboBox);
        }
    }

    public void setRenderer(ListCellRenderer renderer) {
        if (colorComboBox != null) {
            colorComboBox.setRenderer(renderer);
        } else {
            fallbackComboBox.setRenderer(renderer);
        }
    }

    /**
     * JComboBox has no stretch-to-fit setting, so this call has no else branch.
     */
    public void setStretchToFit(boolean b) {
        if (colorComboBox != null) {
            colorComboBox.setStretchToFit(b);
        }
    }

    public void setEditable(boolean b) {
        if (colorComboBox != null) {
            colorComboBox.setEditable(b);
        } else {
            fallbackComboBox.setEditable(b);
        }
    }

    /**
     * Listeners are attached to the inner box, so removeItemListener must get the same instance to
     * detach one.
     */
    public void addItemListener(ItemListener l) {
        if (colorComboBox != null) {
            colorComboBox.addItemListener(l);
        } else {
            fallbackComboBox.addItemListener(l);
        }
    }

    public void removeItemListener(ItemListener l) {
        if (colorComboBox != null) {
            colorComboBox.removeItemListener(l);
        } else {
            fallbackComboBox.removeItemListener(l);
        }
    }

    public Object getSelectedItem() {
        if (colorComboBox != null) {
            return colorComboBox.getSelectedItem();
        } else {
            return fallbackComboBox.getSelectedItem();
        }
    }

    /**
     * Typed getter that returns the JIDE box's selection as a Color, so callers skip the cast that
     * getSelectedItem would need.
     */
    public Color getSelectedColor() {
        if (colorComboBox != null) {
            return colorComboBox.getSelectedColor();
        } else {
            return (Color) fallbackComboBox.getSelectedItem();
        }
    }

    public void setModel(ComboBoxModel aModel) {
        if (colorComboBox != null) {
            colorComboBox.setModel(aModel);
        } else {
            fallbackComboBox.setModel(aModel);
        }
    }

    public ComboBoxModel getModel() {
        if (colorComboBox != null) {
            return colorComboBox.getModel();
        } else {
            return fallbackComboBox.getModel();
        }
    }

    public void setSelectedItem(Object anObject) {
        if (colorComboBox != null) {
            colorComboBox.setSelectedItem(anObject);
        } else {
            fallbackComboBox.setSelectedItem(anObject);
        }
    }

    /**
     * Uses the JIDE color setter, which takes a Color, rather than the untyped setSelectedItem.
     */
    public void setSelectedColor(Color anObject) {
        if (colorComboBox != null) {
            colorComboBox.setSelectedColor(anObject);
        } else {
            fallbackComboBox.setSelectedItem(anObject);
        }
    }

    public void addActionListener(ActionListener l) {
        if (colorComboBox != null) {
            colorComboBox.addActionListener(l);
        } else {
            fallbackComboBox.addActionListener(l);
        }
    }

    public void removeActionListener(ActionListener l) {
        if (colorComboBox != null) {
            colorComboBox.removeActionListener(l);
        } else {
            fallbackComboBox.removeActionListener(l);
        }
    }

    /**
     * Width is forced to 0 while the height from the panel's layout is kept, so a container that
     * honors minimum sizes may shrink this panel horizontally below the inner box's own minimum
     * width.
     */
    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        dim.width = 0;
        return dim;
    }
}
