package com.daltevex.data.source;

import com.daltevex.data.DataModel;

import java.io.Serializable;

/**
 * The model that InfoScope saves as <code>InfoModel.ser</code>; it holds the raw data.
 */
public class SimpleInfoModel implements Serializable {
    private final DataModel rawDataModel;

    public SimpleInfoModel(DataModel rawDataModel) {
        this.rawDataModel = rawDataModel;
    }

    public DataModel getRawDataModel() {
        return rawDataModel;
    }
}
