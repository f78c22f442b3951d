package com.ixnoria.viewer.modules;

/**
 * Element with a size that can be fitted into a given rectangle.
 */
public interface FourthDimension {
    float getSize();

    void setBounds(float x, float y, float w, float h);
}
