/*
 * Exposes one column of a tree map model as a field: its type, name and per-node value are all
 * looked up in the model by the stored column index.
 */
package com.daltevex.treemap;

public class DefaultTreeMapField<N> extends AbstractTreeMapField<N> {
    private final TreeMapModel model;
    private final int index;

    public DefaultTreeMapField(TreeMapModel model, int index) {
        this.model = model;
        this.index = index;
    }

    public Class getType() {
        return model.getColumnClass(index);
    }

    public String getName() {
        return model.getColumnName(index);
    }

    public Object getValue(N node) {
        return model.getValueAt(node, index);
    }

    /**
     * Only a non-negative index counts as valid; the constructor accepts a negative one, but it is
     * reported as invalid here.
     */
    public boolean isValid() {
        return index >= 0;
    }

    @Override
    public String toString() {
        return getName();
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected TreeMapModel getTreeMapModel() {
        return model;
    }

    public TreeMapFieldSettings getSettings() {
        return model.getSettings().getFieldSettings(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DefaultTreeMapField that = (DefaultTreeMapField) o;

        // Equality and the hash code use the index alone, so fields of the same class with equal
        // indexes are equal even when they wrap different models.
        return index == that.index;

    }

    @Override
    public int hashCode() {
        return index;
    }
}
