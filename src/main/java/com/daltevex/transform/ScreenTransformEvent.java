package com.daltevex.transform;

import java.util.EventObject;

/**
 * Tells that the world interval or the screen size of a transform changed; the source is the transform.
 */
public class ScreenTransformEvent extends EventObject {
    public ScreenTransformEvent(MutableOneDScreenTransform source) {
        super(source);
    }
}
