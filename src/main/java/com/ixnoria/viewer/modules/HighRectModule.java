/*
 * RectModule variant whose hasWorktop always returns false.
 */
package com.ixnoria.viewer.modules;

public final class HighRectModule extends RectModule {

    @Override
    public boolean hasWorktop() {
        return false;
    }
}
