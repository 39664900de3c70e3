// Stand-in for the host's module framework: a module's router, which hands every request to the
// router the module delegates to.
package com.mb.framework;

import com.lorvonix.lib.xavier.Router;
import com.lorvonix.lib.xavier.RouterRequest;
import com.lorvonix.lib.xavier.RouterResponse;

public class ModuleRouter implements Router {

    private Router delegate;

    public void delegateTo(Router router) {
        delegate = router;
    }

    @Override
    public void route(RouterRequest request, RouterResponse response) {
        if (delegate != null) {
            delegate.route(request, response);
        }
    }
}
