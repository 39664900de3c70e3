package com.lorvonix.lib.im.data;

import android.os.Handler;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 返回的 Listener 需要抛回到指定的 Handler 中，所以使用代理方式进行
 */
public class Callbacks {
    public static <T> T handler(final Handler handler, final T callback, Class<T> clazz) {
        AppMethodBeat.i(258362);
        // A null callback yields null, not a proxy.
        if (callback == null) {
            AppMethodBeat.o(258362);
            return null;
        }
        // equals, hashCode and toString run at once on the calling thread; every other call is posted
        // to the handler and returns null at once. The interface's methods must therefore not return primitives.
        // Exceptions from the callback are swallowed.
        Object obj = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(final Object o, final Method method, final Object[] objects) throws Throwable {
                AppMethodBeat.i(258361);
                if (method.getDeclaringClass() == Object.class) {
                    AppMethodBeat.o(258361);
                    if ("equals".equals(method.getName())) {
                        return o == objects[0];
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(o);
                    }
                    return method.invoke(callback, objects);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(258360);
                        try {
                            method.invoke(callback, objects);
                        } catch (Throwable ignored) {
                        }
                        AppMethodBeat.o(258360);
                    }
                });
                AppMethodBeat.o(258361);
                return null;
            }
        });
        AppMethodBeat.o(258362);
        return (T) obj;
    }
}
