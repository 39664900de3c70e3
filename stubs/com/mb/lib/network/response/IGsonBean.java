// Stand-in for the host network library's marker of beans that Gson reads and writes.
package com.mb.lib.network.response;

public interface IGsonBean {
}
