// Stand-in for the phantom plug-in framework: keeps @PhantomService objects by name and calls their
// @RemoteMethod methods by name through reflection.
package com.solnorix.phantom.communication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommunicationServiceManager {

    private static final Map<String, IService> SERVICES = new ConcurrentHashMap<>();

    public static void registerService(Object service) {
        PhantomService annotation = service.getClass().getAnnotation(PhantomService.class);
        if (annotation == null) {
            throw new IllegalArgumentException(service.getClass().getName() + " has no @PhantomService");
        }
        SERVICES.put(annotation.name(), new ReflectService(service));
    }

    public static IService getService(String name) {
        return SERVICES.get(name);
    }

    private static class ReflectService implements IService {
        private final Object target;

        ReflectService(Object target) {
            this.target = target;
        }

        @Override
        public Object call(String methodName, Object... args) throws MethodNotFoundException {
            Object[] values = args == null ? new Object[0] : args;
            for (Method method : target.getClass().getMethods()) {
                RemoteMethod remote = method.getAnnotation(RemoteMethod.class);
                if (remote == null || !remote.name().equals(methodName) || !accepts(method.getParameterTypes(), values)) {
                    continue;
                }
                try {
                    return method.invoke(target, values);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                }
            }
            throw new MethodNotFoundException(target.getClass().getName() + " has no remote method " + methodName
                    + " for " + values.length + " arguments");
        }

        private static boolean accepts(Class<?>[] types, Object[] values) {
            if (types.length != values.length) {
                return false;
            }
            for (int i = 0; i < types.length; i++) {
                Object value = values[i];
                if (value == null) {
                    if (types[i].isPrimitive()) {
                        return false;
                    }
                } else if (!box(types[i]).isInstance(value)) {
                    return false;
                }
            }
            return true;
        }

        private static Class<?> box(Class<?> type) {
            if (!type.isPrimitive()) return type;
            if (type == int.class) return Integer.class;
            if (type == long.class) return Long.class;
            if (type == boolean.class) return Boolean.class;
            if (type == double.class) return Double.class;
            if (type == float.class) return Float.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            return Character.class;
        }
    }
}
