package com.daltevex.treemap;

import java.awt.Component;
import java.awt.Point;

/**
 * The popup that shows a tool tip.
 */
public interface TreeMapPopup {

    /**
     * @param x     the horizontal screen position
     * @param y     the vertical screen position
     * @param owner the component the popup belongs to
     */
    void showPopup(int x, int y, Component owner);

    void hidePopup();

    Point getLocation();

    void repaint();
}
