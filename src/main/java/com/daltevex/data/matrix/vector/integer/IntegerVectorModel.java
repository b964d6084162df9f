package com.daltevex.data.matrix.vector.integer;

import com.daltevex.data.matrix.vector.VectorModel;

/**
 * An vector that handles integers and meta data.
 *
 */
public interface IntegerVectorModel extends VectorModel {

    int getInteger(int index);

}
