/*
 * Keeps the combo box items in step with those tree map model fields that pass a condition,
 * optionally preceded by a "no field" entry at index 0. It also mirrors the combo box selection to
 * and from an outside selection object. The private constructor fills the items and calls
 * refreshItems again on every table model change. Each public constructor then links one kind of
 * selection in both directions: outside changes come in through setSelectedItem, and combo box
 * changes go out through a contentsChanged listener.
 */
package com.daltevex.treemap;

import com.daltevex.hierarchy.Condition;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreePath;

/**
 * A combo box model to select a tree map variable.
 *
 */
public class VariablesComboBoxModel<E> extends DefaultComboBoxModel {

    private final TreeMapModel treeMapModel;
    private final Condition<TreeMapField> fieldCondition;
    private final boolean includeNoField;

    public VariablesComboBoxModel(final TreeMapModel treeMapModel, final MutableSelection<E> selection, final boolean includeNoField, final Condition<TreeMapField> fieldCondition) {
        this(treeMapModel, includeNoField, fieldCondition);
        selection.addSelectionListener(new SelectionListener<E>() {
            @Override
            public void selectionChanged(final SelectionEvent<E> event) {
                // The whole selected set becomes one Object[] item, so the combo box's selected
                // item is an array, not a single field.
                VariablesComboBoxModel.this.setSelectedItem(selection.getSelectedSet().toArray());
            }
        });
        // This first sync runs before the data listener is added below, so it is not written back
        // into the selection.
        VariablesComboBoxModel.this.setSelectedItem(selection.getSelectedSet().toArray());

        addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(final ListDataEvent e) {
            }

            @Override
            public void intervalRemoved(final ListDataEvent e) {
            }

            @Override
            public void contentsChanged(final ListDataEvent e) {
                // This fires for every refreshItems call as well as for selection changes, so each
                // refresh pushes the current item back into the selection.
                final Object selectedItem = getSelectedItem();
                if (selectedItem instanceof Object[]) {
                    selection.setSelectedElements((Object[]) selectedItem);
                } else {
                    // A single item is wrapped in a one-element array; with no selection, this is
                    // an array holding null.
                    selection.setSelectedElements(new Object[]{selectedItem});
                }
            }
        });
    }

    public VariablesComboBoxModel(final TreeMapModel treeMapModel, final MutableSingleSelection<E> singleSelection, final boolean includeNoField, final Condition<TreeMapField> fieldCondition) {
        this(treeMapModel, includeNoField, fieldCondition);
        singleSelection.addSingleSelectionListener(new SingleSelectionListener<E>() {
            @Override
            public void selectionChanged(final SingleSelectionEvent<E> event) {
                VariablesComboBoxModel.this.setSelectedItem(event.getCurrentSelection());
            }
        });
        // As in the other constructor, the first sync happens before the outgoing listener exists.
        VariablesComboBoxModel.this.setSelectedItem(singleSelection.getSelected());

        addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(final ListDataEvent e) {
            }

            @Override
            public void intervalRemoved(final ListDataEvent e) {
            }

            @Override
            public void contentsChanged(final ListDataEvent e) {
                // Reduces the three possible item shapes to one element: a TreePath gives its last
                // component, an array gives its first element (for example {a, b} gives a, and {}
                // gives null), and anything else is passed through as is.
                final Object item = getSelectedItem();
                final Object selected;
                if (item instanceof TreePath) {
                    selected = ((TreePath) item).getLastPathComponent();
                } else if (item instanceof Object[]) {
                    final Object[] objects = (Object[]) item;
                    if (objects.length > 0) {
                        selected = objects[0];
                    } else {
                        selected = null;
                    }
                } else {
                    selected = item;
                }
                singleSelection.setSelected(selected);
            }
        });
    }

    private VariablesComboBoxModel(TreeMapModel treeMapModel, boolean includeNoField, Condition<TreeMapField> fieldCondition) {

        this.treeMapModel = treeMapModel;
        this.fieldCondition = fieldCondition;
        this.includeNoField = includeNoField;

        // The no-field entry is added first so it stays at index 0, and refreshItems starts its
        // scans at index 1 to skip it.
        if (includeNoField) {
            addElement(new NoTreeMapField<E>());
        }
        // Only table model changes rebuild the item list; tree map changes leave it alone.
        treeMapModel.addListener(new TreeMapListener() {
            @Override
            public void treeMapChanged(TreeMapEvent event) {
                // ignore
            }

            @Override
            public void tableModelChanged() {
                refreshItems();
            }
        });

        refreshItems();
    }

    private void refreshItems() {
        final Set<TreeMapField> existingFields = new LinkedHashSet<TreeMapField>();
        final Set<TreeMapField> fields = new LinkedHashSet<TreeMapField>();

        // Collects the current field items, skipping the no-field entry when there is one.
        for (int i = (includeNoField ? 1 : 0); i < getSize(); ++i) {
            existingFields.add((TreeMapField<E>) getElementAt(i));
        }


        // The wanted fields are the model columns accepted by the condition, kept in column order.
        for (int i = 0; i < treeMapModel.getColumnCount(); ++i) {
            final TreeMapField field = treeMapModel.getTreeMapField(i);
            if (fieldCondition.accept(field)) {
                fields.add(field);
            }
        }

        // Fields that are listed but no longer wanted are removed before any inserts, so the merge
        // below only ever adds.
        final Set<TreeMapField> removedFields = new LinkedHashSet<TreeMapField>();
        removedFields.addAll(existingFields);
        removedFields.removeAll(fields);

        for (final TreeMapField<E> field : removedFields) {
            removeElement(field);
        }

        // Walks the wanted fields in order with an index into the list: appends when past the end,
        // inserts when the item at that index differs, and otherwise leaves it. For example, items
        // [A, C] with fields [A, B, C]: A matches, B is inserted before C, and then C matches,
        // giving [A, B, C].
        int i = includeNoField ? 1 : 0;
        for (final TreeMapField<E> field : fields) {
            if (i >= getSize()) {
                addElement(field);
            } else if (!getElementAt(i).equals(field)) {
                insertElementAt(field, i);
            }
            ++i;
        }
        // The range -1, -1 reports a change to the whole list, and it also triggers the
        // contentsChanged listeners registered in the constructors.
        fireContentsChanged(this, -1, -1);
    }
}
