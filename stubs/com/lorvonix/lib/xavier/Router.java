// Stand-in for the host's xavier router: a router fills the response (an intent or a redirect) for
// a request.
package com.lorvonix.lib.xavier;

public interface Router {

    void route(RouterRequest request, RouterResponse response);
}
