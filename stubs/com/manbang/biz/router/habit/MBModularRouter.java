// Stand-in for the host's modular router: a module's router that sends <module>/<path> to the
// parser or sub-router registered for <path>.
package com.manbang.biz.router.habit;


import com.lorvonix.lib.scheme.SchemeParser;
import com.lorvonix.lib.xavier.Router;
import com.lorvonix.lib.xavier.RouterRequest;
import com.lorvonix.lib.xavier.RouterResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBModularRouter implements Router {

    private final Map<String, SchemeParser> parsers = new HashMap<>();
    private final Map<String, Router> subRouters = new HashMap<>();

    public void register(String path, SchemeParser parser) {
        parsers.put(path, parser);
    }

    public void addSubRouter(String path, Router router) {
        subRouters.put(path, router);
    }

    @Override
    public void route(RouterRequest request, RouterResponse response) {
        List<String> segments = request.uri.getPathSegments();
        String path = segments.isEmpty() ? "" : segments.get(0);
        SchemeParser parser = parsers.get(path);
        if (parser != null) {
            response.intent = parser.parse(request.context, request.uri);
            return;
        }
        Router router = subRouters.get(path);
        if (router != null) {
            router.route(request, response);
        }
    }
}
