package com.daltevex.data.matrix.vector.timed;

import com.daltevex.data.matrix.vector.AbstractVectorModel;

/**
 * Basic implementation of a time-based vector model.
 *
 */
public abstract class AbstractTimedVectorModel extends AbstractVectorModel implements TimedVectorModel {
}
