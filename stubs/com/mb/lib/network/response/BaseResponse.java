// Stand-in for the host network library's response base: result 1 is a business success, errorMsg says why not.
package com.mb.lib.network.response;

public class BaseResponse implements IGsonBean {

    private int result;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
