package com.daltevex.plaf.synth;

import com.daltevex.plaf.basic.BasicTreePlotUI;

/**
 * The tree plot delegate of the Synth look and feels. It paints like the basic one; the view takes its
 * background from the plot's settings.
 */
public class SynthTreePlotUI extends BasicTreePlotUI {
}
