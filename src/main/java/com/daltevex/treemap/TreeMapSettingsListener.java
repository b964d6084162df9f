/*
 * Listens for settings changes; each event tells how far the change reaches.
 */
package com.daltevex.treemap;

import java.util.EventListener;

public interface TreeMapSettingsListener extends EventListener {

    void settingsChanged(TreeMapSettingsEvent event);
}
