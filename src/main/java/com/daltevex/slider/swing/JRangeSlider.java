package com.daltevex.slider.swing;

import com.jidesoft.swing.RangeSlider;

import javax.swing.BoundedRangeModel;

/**
 * A slider with two thumbs, the low and high values of a range: the model's value and value + extent.
 */
public class JRangeSlider extends RangeSlider {

    /**
     * @param orientation {@code SwingConstants.HORIZONTAL} or {@code VERTICAL}
     */
    public JRangeSlider(BoundedRangeModel model, int orientation) {
        super(orientation);
        setModel(model);
    }
}
