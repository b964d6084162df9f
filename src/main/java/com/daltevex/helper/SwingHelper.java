package com.daltevex.helper;

import com.jidesoft.utils.SystemInfo;

import java.awt.event.InputEvent;

/**
 * Swing conventions of the platform.
 */
public class SwingHelper {

    /**
     * Tells whether the key that adds to a selection, or takes from it, is down: Meta on Mac OS X, Ctrl elsewhere.
     */
    public static boolean isMultipleSelectionKey(InputEvent e) {
        return SystemInfo.isMacOSX() ? e.isMetaDown() : e.isControlDown();
    }
}
