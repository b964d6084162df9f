/*
 * Wraps a JIDE MultiSelectListComboBox in a panel so callers can read and set several selected
 * items, falling back to a plain Swing JComboBox if the JIDE box cannot be created. The
 * constructor builds a ConfigurableMultiSelectListComboBox, optionally with a Reset button in its
 * chooser dialog, and adds whichever box exists as the panel's only child. Each other public
 * method except getMinimumSize forwards to the JIDE box when it is non-null and to the JComboBox
 * otherwise. Popup type, update-on-change and stretch-to-fit are JIDE-only and ignored on the
 * fallback. The nested subclass hooks chooser panel creation to add the Reset button.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.jidesoft.combobox.MultiSelectListComboBox;
import com.jidesoft.converter.ConverterContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.OverlayLayout;

public class MMultiSelectListComboBox extends JPanel implements MAbstractComboBox {
    /**
     * Null only when construction threw; fallbackComboBox is then set and receives every call.
     */
    private MultiSelectListComboBox multiSelectComboBox;
    private JComboBox fallbackComboBox;

    public MMultiSelectListComboBox() {
        // Defaults to a chooser without the Reset button.
        this(false);
    }

    /**
     * @param resetButton Flag whether a reset button should be added to the dialog
     */
    public MMultiSelectListComboBox(boolean resetButton) {
        setLayout(new OverlayLayout(this));
        // Any Exception from building the JIDE box switches the panel to a plain JComboBox; Errors
        // are not caught and propagate to the caller.
        try {
            multiSelectComboBox = new ConfigurableMultiSelectListComboBox(resetButton);
        } catch (Exception exc) {
            fallbackComboBox = new JComboBox();
        }

        if (multiSelectComboBox != null) {
            add(multiSelectComboBox);
        } else {
            add(fallbackComboBox);
        }
    }

    public void setRenderer(ListCellRenderer renderer) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setRenderer(renderer);
        } else {
            fallbackComboBox.setRenderer(renderer);
        }
    }

    public void setStretchToFit(boolean b) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setStretchToFit(b);
        }
    }

    public void setEditable(boolean b) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setEditable(b);
        } else {
            fallbackComboBox.setEditable(b);
        }
    }

    public void addItemListener(ItemListener l) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.addItemListener(l);
        } else {
            fallbackComboBox.addItemListener(l);
        }
    }

    public void removeItemListener(ItemListener l) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.removeItemListener(l);
        } else {
            fallbackComboBox.removeItemListener(l);
        }
    }

    public Object getSelectedItem() {
        if (multiSelectComboBox != null) {
            return multiSelectComboBox.getSelectedItem();
        } else {
            return fallbackComboBox.getSelectedItem();
        }
    }

    /**
     * On the JIDE path, this returns every chosen item. On the Swing path, JComboBox returns an
     * array holding its one selected item, or an empty array when nothing is selected.
     */
    public Object[] getSelectedObjects() {
        if (multiSelectComboBox != null) {
            return multiSelectComboBox.getSelectedObjects();
        } else {
            return fallbackComboBox.getSelectedObjects();
        }
    }

    public void setSelectedObjects(Object[] objects) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setSelectedObjects(objects);
        } else {
            fallbackComboBox.setSelectedItem(objects);
        }
    }

    public void setModel(ComboBoxModel aModel) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setModel(aModel);
        } else {
            fallbackComboBox.setModel(aModel);
        }
    }

    public ComboBoxModel getModel() {
        if (multiSelectComboBox != null) {
            return multiSelectComboBox.getModel();
        } else {
            return fallbackComboBox.getModel();
        }
    }

    /**
     * Both box types accept a sample value here, so unlike the other JIDE settings this one also
     * reaches the fallback.
     */
    public void setPrototypeDisplayValue(Object prototypeDisplayValue) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setPrototypeDisplayValue(prototypeDisplayValue);
        } else {
            fallbackComboBox.setPrototypeDisplayValue(prototypeDisplayValue);
        }
    }

    /**
     * JIDE-only; the int is passed to the JIDE box as is, and the Swing path ignores it.
     */
    public void setPopupType(int popupType) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setPopupType(popupType);
        }
    }

    /**
     * JIDE-only as well; JComboBox has no matching setting, so the fallback ignores it.
     */
    public void setUpdateOnChange(boolean updateOnChange) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setUpdateOnChange(updateOnChange);
        }
    }

    public void setSelectedItem(Object anObject) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setSelectedItem(anObject);
        } else {
            fallbackComboBox.setSelectedItem(anObject);
        }
    }

    public void addActionListener(ActionListener l) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.addActionListener(l);
        } else {
            fallbackComboBox.addActionListener(l);
        }
    }

    public void removeActionListener(ActionListener l) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.removeActionListener(l);
        } else {
            fallbackComboBox.removeActionListener(l);
        }
    }

    /**
     * Zero minimum width with the layout's height kept, so containers that honor minimum sizes may
     * narrow the panel past the inner box's minimum.
     */
    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        dim.width = 0;
        return dim;
    }

    /**
     * Subclass that can add a Reset button to the multi-select chooser; without the flag, it
     * builds the default chooser panel.
     */
    private static class ConfigurableMultiSelectListComboBox extends MultiSelectListComboBox {
        /**
         * Assigned only after the superclass constructor returns, so any createListChooserPanel
         * call made from within that constructor would read false.
         */
        private final boolean withResetButton;

        public ConfigurableMultiSelectListComboBox(boolean withResetButton) {
            this.withResetButton = withResetButton;
        }

        /**
         * Builds the panel shown in the chooser dialog. With the flag, it builds an anonymous
         * panel wired to this box's OK and Cancel dialog actions; otherwise, it builds the
         * superclass panel for the given model, value class and context.
         */
        @Override
        protected MultiSelectListChooserPanel createListChooserPanel(ComboBoxModel model, Class<?> valueClass, ConverterContext context) {
            if (withResetButton) {
                return new MultiSelectListChooserPanel(dataModel, valueClass, context, getDialogOKAction(), getDialogCancelAction()) {
                    // Runs the panel's own list setup first, then the combo box's setupList, so
                    // list configuration done on the combo box also applies to this replacement
                    // panel's list.
                    @Override
                    protected void setupList(JList list) {
                        super.setupList(list);
                        ConfigurableMultiSelectListComboBox.this.setupList(list);
                    }

                    // Appends Reset after the buttons the superclass builds for the given
                    // buttonType; the cast needs that panel to be a JComponent and throws
                    // ClassCastException otherwise.
                    @Override
                    public Component createButtonPanel(int buttonType) {
                        final JComponent buttonPanel = (JComponent) super.createButtonPanel(buttonType);
                        final JButton resetButton = new JButton("Reset");
                        resetButton.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Only clears the list's selection in the dialog; it runs neither
                                // the OK nor the Cancel action, so the dialog stays open.
                                getList().clearSelection();
                            }
                        });
                        buttonPanel.add(resetButton);
                        return buttonPanel;
                    }
                };
            } else {
                // Without the flag, the stock chooser panel is used unchanged.
                return super.createListChooserPanel(model, valueClass, context);
            }
        }
    }
}
