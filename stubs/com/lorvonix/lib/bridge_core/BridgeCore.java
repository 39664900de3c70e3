// Stand-in for the host's bridge core: keeps the added bridges and calls "<business>.<method>" with
// a JSON request. The @BridgeMethod is found by reflection; a parameter of another type than
// BridgeDataCallback is read from the JSON with Gson. A method without a callback parameter answers
// code 0 with its return value once it returns.
package com.lorvonix.lib.bridge_core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeCore {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_ERROR = 500;

    private static final List<Object> BRIDGES = new CopyOnWriteArrayList<>();
    private static final Gson GSON = new Gson();

    public static void addBridge(Object bridge) {
        if (bridge.getClass().getAnnotation(BridgeBusiness.class) == null) {
            throw new IllegalArgumentException(bridge.getClass().getName() + " has no @BridgeBusiness");
        }
        BRIDGES.add(bridge);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void call(String name, String json, BridgeDataCallback callback) {
        int dot = name.indexOf('.');
        String business = dot < 0 ? "" : name.substring(0, dot);
        String methodName = name.substring(dot + 1);
        for (Object bridge : BRIDGES) {
            if (!business.equals(bridge.getClass().getAnnotation(BridgeBusiness.class).value())) {
                continue;
            }
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(BridgeMethod.class)) {
                    invoke(bridge, method, json, callback);
                    return;
                }
            }
        }
        callback.onResponse(new BridgeData(CODE_NOT_FOUND, "no bridge method " + name));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void invoke(Object bridge, Method method, String json, BridgeDataCallback callback) {
        Type[] types = method.getGenericParameterTypes();
        Object[] args = new Object[types.length];
        boolean answers = false;
        try {
            for (int i = 0; i < types.length; i++) {
                if (method.getParameterTypes()[i] == BridgeDataCallback.class) {
                    args[i] = callback;
                    answers = true;
                } else {
                    args[i] = json == null ? null : GSON.fromJson(json, types[i]);
                }
            }
        } catch (JsonParseException e) {
            callback.onResponse(new BridgeData(CODE_BAD_REQUEST, e.getMessage()));
            return;
        }
        Object result;
        try {
            result = method.invoke(bridge, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            callback.onResponse(new BridgeData(CODE_ERROR, String.valueOf(cause)));
            return;
        }
        if (!answers) {
            callback.onResponse(new BridgeData(CODE_SUCCESS, "success", result));
        }
    }
}
