// Stand-in for the host library's empty request body ({}).
package com.lorvonix.lib.commonbusiness.merge.response;

public class EmptyRequest {
}
