/*
 * Stand-in for the device's EGL context class. Android's own one makes the native EGL in its
 * static part, which cannot load off a device. Its EGL reports success and one matching config,
 * so that libGDX's check for GL ES 2.0 passes; no GL thread ever draws through it here.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                }
                // Booleans always true, all else null, unlike real EGL.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
