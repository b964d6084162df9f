package com.daltevex.helper;

import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

/**
 * Tells about the current look and feel.
 */
public class LookAndFeelHelper {

    /**
     * @return true if the current look and feel is a Synth one, e.g. Nimbus
     */
    public static boolean isSynth() {
        return UIManager.getLookAndFeel() instanceof SynthLookAndFeel;
    }
}
