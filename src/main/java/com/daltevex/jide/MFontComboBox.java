/*
 * Wraps a JIDE FontComboBox in a panel so callers pick fonts through MAbstractComboBox methods.
 * The constructor creates the JIDE box and adds it as the panel's only child. The other methods,
 * apart from getMinimumSize, test fontComboBox for null and forward the call, so model, selection
 * and listeners all live on the inner box. Unlike the color wrapper, it offers only the untyped
 * getSelectedItem for reading the choice.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.FontComboBox;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.OverlayLayout;

public class MFontComboBox extends JPanel implements MAbstractComboBox {
    /**
     * Inner JIDE font picker created in the constructor; each forwarding method targets it.
     */
    private FontComboBox fontComboBox;
    private JComboBox fallbackComboBox;

    public MFontComboBox() {
        // With one child, the overlay layout lays the inner box over the panel's whole area.
        setLayout(new OverlayLayout(this));

        fontComboBox = new FontComboBox();

        if (fontComboBox != null) {
            add(fontComboBox);
        } else {
            add(fallbackComboBox);
        }
    }

    public void setRenderer(ListCellRenderer renderer) {
        if (fontComboBox != null) {
            fontComboBox.setRenderer(renderer);
        } else {
            fallbackComboBox.setRenderer(renderer);
        }
    }

    /**
     * No else branch, because JComboBox has no stretch-to-fit setting.
     */
    public void setStretchToFit(boolean b) {
        if (fontComboBox != null) {
            fontComboBox.setStretchToFit(b);
        }
    }

    public void setEditable(boolean b) {
        if (fontComboBox != null) {
            fontComboBox.setEditable(b);
        } else {
            fallbackComboBox.setEditable(b);
        }
    }

    public void addItemListener(ItemListener l) {
        if (fontComboBox != null) {
            fontComboBox.addItemListener(l);
        } else {
            fallbackComboBox.addItemListener(l);
        }
    }

    public void removeItemListener(ItemListener l) {
        if (fontComboBox != null) {
            fontComboBox.removeItemListener(l);
        } else {
            fallbackComboBox.removeItemListener(l);
        }
    }

    /**
     * Returns a plain Object; callers cast it to the type that the inner box's model holds.
     */
    public Object getSelectedItem() {
        if (fontComboBox != null) {
            return fontComboBox.getSelectedItem();
        } else {
            return fallbackComboBox.getSelectedItem();
        }
    }

    public void setModel(ComboBoxModel aModel) {
        if (fontComboBox != null) {
            fontComboBox.setModel(aModel);
        } else {
            fallbackComboBox.setModel(aModel);
        }
    }

    public ComboBoxModel getModel() {
        if (fontComboBox != null) {
            return fontComboBox.getModel();
        } else {
            return fallbackComboBox.getModel();
        }
    }

    public void setSelectedItem(Object anObject) {
        if (fontComboBox != null) {
            fontComboBox.setSelectedItem(anObject);
        } else {
            fallbackComboBox.setSelectedItem(anObject);
        }
    }

    /**
     * ActionListeners go on the inner box; pass the same instance to removeActionListener to
     * detach one.
     */
    public void addActionListener(ActionListener l) {
        if (fontComboBox != null) {
            fontComboBox.addActionListener(l);
        } else {
            fallbackComboBox.addActionListener(l);
        }
    }

    public void removeActionListener(ActionListener l) {
        if (fontComboBox != null) {
            fontComboBox.removeActionListener(l);
        } else {
            fallbackComboBox.removeActionListener(l);
        }
    }

    /**
     * Zero minimum width with the layout's height kept, so containers that honor minimum sizes can
     * narrow the panel past the inner box's own minimum.
     */
    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        dim.width = 0;
        return dim;
    }
}
