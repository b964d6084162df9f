package com.daltevex.treemap;

import java.awt.Component;
import java.awt.Point;

/**
 * The popup of a painted tool tip: it opens no window, since the view paints the tool tip itself;
 * it keeps the location and repaints its owner.
 */
public class DefaultTreeMapPopup implements TreeMapPopup {

    private Point location;
    private Component owner;

    public void showPopup(int x, int y, Component owner) {
        this.location = new Point(x, y);
        this.owner = owner;
        repaint();
    }

    public void hidePopup() {
        repaint();
    }

    public Point getLocation() {
        return location;
    }

    public void repaint() {
        if (owner != null) {
            owner.repaint();
        }
    }
}
