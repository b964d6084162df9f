package com.daltevex.transform;

/**
 * Maps the world values of one axis to screen pixels and back.
 */
public interface MutableOneDScreenTransform {
    int worldToScreen(double world);

    double screenToWorld(int screen);

    /**
     * @return the world value shown at the start of the screen extent
     */
    double getWorldMin();

    /**
     * @return the world value shown at the end of the screen extent
     */
    double getWorldMax();

    void setScreenSize(int screenSize);

    void addScreenTransformListener(ScreenTransformListener listener);
}
