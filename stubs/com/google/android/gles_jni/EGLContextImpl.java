/*
 * Stand-in for the device's EGL context: Android's own one makes a native GL binding, which cannot
 * load off a device. It keeps its handle; there is no GL behind it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    /**
     * Throws here; Android's returns the context's GL wrapper.
     */
    @Override
    public GL getGL() {
        throw new UnsupportedOperationException("no GL off a device");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
