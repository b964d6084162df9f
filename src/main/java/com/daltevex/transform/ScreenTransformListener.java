package com.daltevex.transform;

import java.util.EventListener;

/**
 * Listens to the changes of a screen transform.
 */
public interface ScreenTransformListener extends EventListener {
    void transformChanged(ScreenTransformEvent event);
}
