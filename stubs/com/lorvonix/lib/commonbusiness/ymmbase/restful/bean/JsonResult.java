// Stand-in for the plug-in library's result envelope: the host response base with a data payload.
package com.lorvonix.lib.commonbusiness.ymmbase.restful.bean;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;

public class JsonResult<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }
}
