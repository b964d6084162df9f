/*
 * Exposes the numeric columns of a DataModel as combo-box entries, each wrapped in a
 * ColumnVectorModel built once in the constructor. The list is a snapshot, so columns added to the
 * data model later do not appear, and the selection starts out empty.
 */
package com.daltevex.data;

import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.matrix.vector.ColumnVectorModel;
import com.daltevex.data.matrix.vector.VectorModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class VectorComboBoxModelAdapter implements ComboBoxModel {
    private List<VectorModel> vectorModels;
    private ColumnModel selectedItem;

    public VectorComboBoxModelAdapter(DataModel dataModel) {
        vectorModels = new ArrayList<VectorModel>();
        for (int i=0; i<dataModel.getColumnCount(); i++) {
            ColumnModel columnModel = dataModel.getColumnModel(i);
            // Keeps only columns whose membership class is Number or a subclass of it, such as
            // Integer or Double; a column of String membership is skipped.
            if (Number.class.isAssignableFrom(columnModel.getMembership())) {
                vectorModels.add(new ColumnVectorModel(columnModel));
            }
        }

        selectedItem = null;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object object) {
        // Objects that are not VectorModel instances, including null, leave the current selection
        // as it was.
        if (object instanceof VectorModel) {
            selectedItem = (VectorModel) object;
        }
    }

    public void addListDataListener(ListDataListener listDataListener) {
    }

    public Object getElementAt(int i) {
        return vectorModels.get(i);
    }

    public int getSize() {
        return vectorModels.size();
    }

    public void removeListDataListener(ListDataListener listDataListener) {
    }
}
