package com.daltevex.slider.swing;

/**
 * Sets how the mouse moves a range slider: its thumbs always, and its whole range by dragging between the
 * thumbs if the range is draggable.
 */
public class SimpleRangeSliderController {

    public SimpleRangeSliderController(JRangeSlider slider, boolean rangeDraggable) {
        slider.setRangeDraggable(rangeDraggable);
    }
}
