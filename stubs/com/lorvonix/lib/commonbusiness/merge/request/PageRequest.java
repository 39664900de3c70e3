// Stand-in for the host library's paged request body: items with ids in [minId, maxId], pageSize at
// a time.
package com.lorvonix.lib.commonbusiness.merge.request;

public class PageRequest {

    private final long minId;
    private final long maxId;
    private final int pageSize;

    public PageRequest(long minId, long maxId, int pageSize) {
        this.minId = minId;
        this.maxId = maxId;
        this.pageSize = pageSize;
    }
}
