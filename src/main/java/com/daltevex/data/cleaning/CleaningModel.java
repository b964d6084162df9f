/*
 * Holds row excluders, read by index and count, and an init call made before each filtering pass.
 */
package com.daltevex.data.cleaning;

import com.daltevex.data.DataModel;

public interface CleaningModel {
    
    void setDataModel(DataModel dataModel);

    void addRowExcluder(RowExcluder rowExcluder);
    
    RowExcluder getRowExcluder(int n);
    
    int getRowExcluderCount();
    
    void init();
}
