/*
 * Receives a ColorMapEvent whenever a property of a color map changes.
 */
package com.daltevex.colormap;

import java.util.EventListener;

public interface ColorMapListener extends EventListener {

    void colorMapChanged(ColorMapEvent event);
}
