/*
 * Stand-in for the device's GL ES 2.0 (no GPU here): every call does nothing and reports success.
 * Generated names count up, shaders compile and link, framebuffers are complete, limits are
 * generous and every other query answers 0 or empty.
 */
package com.ixnoria.stubs;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubGL20 {

    private static final int LIMIT = 16;

    public static GL20 create() {
        AtomicInteger names = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                        ((IntBuffer) args[2]).put(0, ok ? 1 : 0);
                    } else if (name.equals("glGetIntegerv")) {
                        ((IntBuffer) args[1]).put(0, LIMIT);
                    } else if (name.equals("glCheckFramebufferStatus")) {
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    } else if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                        // One counter, starting at 1, serves every kind of object. The
                        // buffer-filling forms such as glGenBuffers(int, IntBuffer) return void,
                        // so they write no names, unlike GL ES, which fills in n names.
                        return names.incrementAndGet();
                    } else if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    if (type == String.class) return "";
                    if (type == boolean.class) return true;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
                });
    }
}
