// Stand-in for the host library's user id bean.
package com.lorvonix.lib.commonbusiness.merge.bean;

import java.io.Serializable;

public class UserId implements Serializable {

    private long id;

    public UserId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
