package com.ixnoria.viewer.modules;

/**
 * Module with a fourth size beside its width, depth and height.
 */
public interface FourthDimension {
    float getSize();

    void setBounds(float width, float depth, float height, float size);
}
